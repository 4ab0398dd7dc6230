// Stand-in for androidx.core's ViewPropertyAnimatorListenerAdapter (library internal).
package unnamed;

public class TransitionListenerBase {
    public void onTransitionStart() {
    }

    public void onTransitionEnd() {
    }

    public void onTransitionCancel() {
    }
}
