// Stand-in for AppCompat's ActionMenuPresenter (library internal, renamed by the original build).
package unnamed;

public class PopupPresenter {
    public Anchor anchor;
    public Object anchorView;
    public Object pendingShow;
    public PopupRequest shownRequest;
}
