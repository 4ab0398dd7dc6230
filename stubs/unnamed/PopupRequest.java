// Stand-in for AppCompat's ActionMenuPresenter.OverflowPopup (a MenuPopupHelper; library internal).
package unnamed;

import android.view.View;

public abstract class PopupRequest {
    public View anchor;

    // True while the popup is showing.
    public abstract boolean isReady();

    public abstract void show(int xOffset, int yOffset, boolean useOffsets, boolean showTitle);
}
