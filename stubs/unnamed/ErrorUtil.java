// Stand-in for kotlinx.coroutines' illegal-state helper (library internal).
package unnamed;

public final class ErrorUtil {
    public static void illegalState(String message) {
        throw new IllegalStateException(message);
    }
}
