// Stand-in for outlined throw helpers of androidx.core and Play services (library internal).
package unnamed;

public final class Errors {
    private Errors() {
    }

    public static void raiseIllegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void raiseUnexpected() {
        throw new IllegalStateException();
    }
}
