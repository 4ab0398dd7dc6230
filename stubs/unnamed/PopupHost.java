// Stand-in for AppCompat's ActionMenuPresenter (library internal).
package unnamed;

/**
 * Abstract in this stub, while the library class is concrete.
 */
public abstract class PopupHost {
    public MenuBuilder menu;
    public Object anchorView;
    public Object pendingShow;
    public PopupRequest shownRequest;

    public abstract boolean showOverflowMenu();

    public abstract boolean dismiss();
}
