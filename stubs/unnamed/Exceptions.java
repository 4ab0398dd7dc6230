// Stand-in for firebase-encoders' EncodingException factories (library internal).
package unnamed;

public final class Exceptions {
    private Exceptions() {
    }

    public static RuntimeException propagate(Object error) {
        if (error instanceof RuntimeException) {
            return (RuntimeException) error;
        }
        return new RuntimeException(error instanceof Throwable ? (Throwable) error : null);
    }

    public static RuntimeException unsupported(Object value) {
        // This stub returns an UnsupportedOperationException, where firebase-encoders throws its
        // EncodingException.
        return new UnsupportedOperationException("Couldn't find encoder for type " + (value == null ? null : value.getClass().getCanonicalName()));
    }
}
