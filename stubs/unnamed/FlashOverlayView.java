// Stand-in for CameraX's ScreenFlashView (library internal).
package unnamed;

import android.content.Context;
import android.view.View;

public class FlashOverlayView extends View {
    public FlashOverlayView(Context context) {
        super(context);
    }
}
