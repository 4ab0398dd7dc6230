// Stand-in for androidx.core's ViewPropertyAnimatorListenerAdapter (library internal, renamed by the original build).
package unnamed;

public class TransitionListenerBase {
    public void onTransitionStart() {
    }

    public void onTransitionEnd() {
    }

    public void onTransitionCancel() {
    }
}
