// Stand-in for Material's end-icon animator listeners (library internal, one class for several kinds).
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class AnimatorEndListener extends AnimatorListenerAdapter {
    public final int kind;
    public final Object owner;

    public AnimatorEndListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        switch (kind) {
            case 2:
                // The hide animation is over: the icon takes the popup's new state.
                ((EndIconDelegate) owner).refreshIconState();
                break;
            default:
                break;
        }
    }
}
