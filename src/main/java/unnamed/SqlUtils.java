/*
 * Returns a new StringBuilder holding first followed by second, for callers to keep appending.
 */
package unnamed;

/**
 * Starts a StringBuilder with two pieces of text (used to build SQL and HTML lines).
 */
public final class SqlUtils {
    private SqlUtils() {
    }

    public static StringBuilder startBuilder(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }
}
