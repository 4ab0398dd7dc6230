// Stand-in for ML Kit's MlKitContext (library internal): one instance per component class.
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class ComponentHolder {
    private static final ComponentHolder INSTANCE = new ComponentHolder();
    private final Map<Class<?>, Object> components = new HashMap<>();

    public static ComponentHolder getInstance() {
        return INSTANCE;
    }

    public synchronized Object get(Class<?> type) {
        Object component = components.get(type);
        if (component == null) {
            try {
                // Builds any missing component reflectively, where MlKitContext serves only
                // registered ones.
                component = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("No component " + type.getName(), e);
            }
            components.put(type, component);
        }
        return component;
    }
}
