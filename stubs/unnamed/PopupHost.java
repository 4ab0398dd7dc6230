// Stand-in for AppCompat's ActionMenuPresenter (library internal, renamed by the original build).
package unnamed;

public abstract class PopupHost {
    public abstract boolean showOverflowMenu();

    public abstract boolean dismiss();
}
