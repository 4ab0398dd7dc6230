// Stand-in for protobuf-lite's GeneratedMessageLite (library internal).
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ConfigHandle {
    public static final Map<Class<?>, ConfigHandle> defaultInstances = new ConcurrentHashMap<>();

    public static void register(Class<?> type, ConfigHandle defaultInstance) {
        defaultInstances.put(type, defaultInstance);
    }

    public static void registerDefault(Class<?> type, ConfigHandle defaultInstance) {
        register(type, defaultInstance);
    }

    // A message overrides one of dispatch and dispatchMethod (dynamicMethod); the other calls it.
    public Object dispatch(int methodToInvoke, ConfigHandle arg) {
        return dispatchMethod(methodToInvoke, arg);
    }

    public Object dispatchMethod(int methodToInvoke, ConfigHandle arg) {
        return dispatch(methodToInvoke, arg);
    }

    // 5 is NEW_BUILDER.
    public Object builder() {
        return dispatch(5, null);
    }
}
