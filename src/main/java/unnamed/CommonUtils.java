/*
 * Static helpers. concat joins three strings, and register appends a descriptor to the shared
 * registered list and returns it unchanged. The field and tag helpers wrap a type or value in a
 * one-entry map or an immutable pair.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * String concatenation helper, and the encoder-annotation helpers that the library fragments call.
 */
public final class CommonUtils {
    /**
     * Every register call appends, so the same descriptor can appear more than once.
     */
    public static final List<Object> registered = new ArrayList<>();

    private CommonUtils() {
    }

    public static String concat(String a, String b, String c) {
        return a + b + c;
    }

    // Library part: descriptors of encoded fields.
    public static Object register(Object descriptor) {
        registered.add(descriptor);
        return descriptor;
    }

    public static Map<Class<?>, Object> fieldOf(Class<?> type, Object value) {
        return Collections.singletonMap(type, value);
    }

    /**
     * The nested variants build exactly what the plain ones build.
     */
    public static Map<Class<?>, Object> nestedFieldOf(Class<?> type, Object value) {
        return fieldOf(type, value);
    }

    public static Map.Entry<Object, Integer> tagOf(Object value, int tag) {
        return new AbstractMap.SimpleImmutableEntry<>(value, tag);
    }

    public static Map.Entry<Object, Integer> nestedTagOf(Object value, int tag) {
        return tagOf(value, tag);
    }
}
