// Stand-in for firebase-encoders' ObjectEncoderContext (library internal).
package unnamed;

import java.io.IOException;

public interface EncoderContext {
    EncoderContext add(EncodedField field, Object value) throws IOException;
}
