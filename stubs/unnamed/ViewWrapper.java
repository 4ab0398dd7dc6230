// Stand-in for an unidentified library holder of a view (library internal).
package unnamed;

import android.view.View;

public class ViewWrapper {
    public final View view;

    public ViewWrapper(View view) {
        this.view = view;
    }
}
