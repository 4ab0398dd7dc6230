// Stand-in for several small library holders in one class (AppCompat's ActionMode.Callback, kotlinx's select clause).
package unnamed;

import android.view.MenuItem;

public class MenuCallbackHolder {
    public final Object host;
    public final Object first;
    public final Object second;
    public final Object third;

    public MenuCallbackHolder(Object host, Object first, Object second, Object third) {
        this.host = host;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    // onActionItemClicked: the host handles the item when it listens for menu clicks.
    public boolean onMenuItemClicked(ActionMode mode, MenuItem item) {
        if (host instanceof MenuItem.OnMenuItemClickListener listener) {
            return listener.onMenuItemClick(item);
        }
        return false;
    }
}
