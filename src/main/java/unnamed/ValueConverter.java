/*
 * Declares a value conversion, plain or taking a Continuation.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public interface ValueConverter {
    Object convert(Object value);

    Object convertWith(Continuation key, Object value);

}
