// Stand-in for firebase-encoders' FieldDescriptor builder chain (library internal).
package unnamed;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AnnotationChain {
    public static final List<Object> built = new ArrayList<>();

    private AnnotationChain() {
    }

    // Pairs an annotation type with its value.
    public static Map<Class<?>, Object> link(Class<?> type, Object value) {
        Map<Class<?>, Object> map = new HashMap<>();
        map.put(type, value);
        return Collections.unmodifiableMap(map);
    }

    // Gives a value its field number.
    public static Map.Entry<Object, Integer> tag(Object value, int number) {
        return new AbstractMap.SimpleImmutableEntry<>(value, number);
    }

    public static Object build(Object descriptor) {
        built.add(descriptor);
        return descriptor;
    }
}
