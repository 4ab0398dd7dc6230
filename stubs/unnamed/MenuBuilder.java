// Stand-in for AppCompat's androidx.appcompat.view.menu.MenuBuilder (library internal, renamed by the original build).
package unnamed;

import android.view.Menu;

public abstract class MenuBuilder implements Menu {
    public MenuCallback callback;
}
