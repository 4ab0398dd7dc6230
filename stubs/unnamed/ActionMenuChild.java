// Stand-in for AppCompat's ActionMenuView.ActionMenuChildView (library internal).
package unnamed;

public interface ActionMenuChild {
    boolean needsDividerBefore();

    boolean needsDividerAfter();
}
