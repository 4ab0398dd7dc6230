// Stand-in for CameraX's ScreenFlashView (library internal, renamed by the original build).
package unnamed;

import android.content.Context;
import android.view.View;

public class FlashOverlayView extends View {
    public FlashOverlayView(Context context) {
        super(context);
    }
}
