// Stand-in for firebase-encoders' EncodingException factory (library internal).
package unnamed;

public final class ErrorFactory {
    private ErrorFactory() {
    }

    public static RuntimeException unexpected(Object value) {
        return new IllegalStateException("Unexpected value: " + value);
    }
}
