// Stand-in for firebase-encoders' exception factory (library internal, renamed by the original build).
package unnamed;

public final class ThrowableFactory {
    private ThrowableFactory() {
    }

    public static RuntimeException create(Object value) {
        return new UnsupportedOperationException("Couldn't find encoder for type " + (value == null ? null : value.getClass().getCanonicalName()));
    }
}
