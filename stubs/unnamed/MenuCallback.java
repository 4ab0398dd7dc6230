// Stand-in for AppCompat's MenuBuilder.Callback (library internal).
package unnamed;

import android.view.MenuItem;

public interface MenuCallback {
    void onMenuChanged(MenuBuilder menu);

    boolean onMenuItemClicked(MenuBuilder menu, MenuItem item);
}
