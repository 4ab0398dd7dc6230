// Stand-in for protobuf-lite's throw helpers (library internal).
package unnamed;

public final class ErrorHelper {
    public static void fail() {
        throw new IllegalArgumentException();
    }

    public static void outOfBounds(String message) {
        throw new IndexOutOfBoundsException(message);
    }
}
