// Stand-in for AppCompat's ActionMenuView.ActionMenuChildView (library internal, renamed by the original build).
package unnamed;

public interface ActionMenuChild {
    boolean needsDividerBefore();

    boolean needsDividerAfter();
}
