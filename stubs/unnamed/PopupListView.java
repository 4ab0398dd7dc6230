// Stand-in for AppCompat's DropDownListView (library internal).
package unnamed;

import android.content.Context;
import android.widget.ListView;

public class PopupListView extends ListView {
    public Object pressedState;

    public PopupListView(Context context) {
        super(context);
    }

    /**
     * This only calls ListView's version; the library also updates its list selector.
     */
    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
    }
}
