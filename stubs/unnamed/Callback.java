// Stand-in for firebase-encoders' ObjectEncoder/ValueEncoder lambdas (library internal).
package unnamed;

import java.io.IOException;

public interface Callback {
    // An implementation overrides the one method it is used through.
    default void accept(Object value, Object context) {
        throw new UnsupportedOperationException("accept");
    }

    default void reject(Object value, Object context) {
        throw new UnsupportedOperationException("reject");
    }

    default void encode(Object value, Object context) throws IOException {
        throw new UnsupportedOperationException("encode");
    }
}
