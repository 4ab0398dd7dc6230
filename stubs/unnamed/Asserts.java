// Stand-in for Play services' Preconditions.checkNotNull (library internal, renamed by the original build).
package unnamed;

public final class Asserts {
    private Asserts() {
    }

    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException("null reference");
        }
        return value;
    }
}
