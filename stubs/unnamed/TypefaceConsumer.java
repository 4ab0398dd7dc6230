// Stand-in for androidx.core's font request callback (library internal, renamed by the original build).
package unnamed;

import android.graphics.Typeface;

public interface TypefaceConsumer {
    void apply(Typeface typeface);
}
