// Stand-in for AppCompat's androidx.appcompat.view.menu.MenuBuilder (library internal).
package unnamed;

import android.view.Menu;

public abstract class MenuBuilder implements Menu {
    public MenuCallback callback;
}
