// Stand-in for the argument check inlined into LiveData.observe (library internal, renamed by the original build).
package unnamed;

public final class Diagnostics {
    private Diagnostics() {
    }

    public static void fail(String message) {
        throw new IllegalArgumentException(message);
    }
}
