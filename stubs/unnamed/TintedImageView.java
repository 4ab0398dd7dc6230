// Stand-in for AppCompat's AppCompatImageView (library internal).
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A plain ImageView here, with no AppCompat tinting.
 */
public class TintedImageView extends ImageView {
    public TintedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
