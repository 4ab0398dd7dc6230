/*
 * Groups small static helpers. The concat and append methods join their arguments in order.
 * register adds each descriptor to the shared registered list and returns it unchanged. annotate
 * and bind wrap one type-value pair in an immutable single-entry map. withIndex and withPriority
 * pair a value with an int in an immutable entry.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * String concatenation helpers, and the encoder-annotation helpers that the library fragments call.
 */
public final class StringUtils {
    /**
     * A plain ArrayList shared by all callers; register only appends to it, so duplicates are
     * kept.
     */
    public static final List<Object> registered = new ArrayList<>();

    private StringUtils() {
    }

    public static String concat(String a, String b, String c) {
        return a + b + c;
    }

    public static String concat(StringBuilder builder, String a, String b) {
        return builder.append(a).append(b).toString();
    }

    /**
     * Ints are appended as decimal text: ('a', 1, 'b', 2) gives 'a1b2'.
     */
    public static String concat(String a, int b, String c, int d) {
        return a + b + c + d;
    }

    public static String appendAndBuild(StringBuilder builder, Object value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }

    public static String appendToString(StringBuilder builder, String value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }

    // Library part: descriptors of encoded fields.
    public static Object register(Object descriptor) {
        registered.add(descriptor);
        return descriptor;
    }

    public static Map<Class<?>, Object> annotate(Class<?> type, Object value) {
        return Collections.singletonMap(type, value);
    }

    public static Map<Class<?>, Object> bind(Class<?> type, Object value) {
        return annotate(type, value);
    }

    public static Map.Entry<Object, Integer> withIndex(Object value, int index) {
        return new AbstractMap.SimpleImmutableEntry<>(value, index);
    }

    public static Map.Entry<Object, Integer> withPriority(Object value, int priority) {
        return withIndex(value, priority);
    }
}
