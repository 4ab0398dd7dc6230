/*
 * Animator listener that swaps two caption text views and records the result on its
 * CaptionController. At start, the secondary view is made visible but fully transparent. At end,
 * the controller takes targetValue as its state and drops its animator reference. The primary view
 * is then hidden, and the secondary view is reset to full opacity with no vertical offset.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.TextView;

public final class FadeAnimatorListener extends AnimatorListenerAdapter {
    public final CaptionController owner;
    public final int targetValue;
    public final TextView primaryView, secondaryView;
    public final int mode;

    public FadeAnimatorListener(CaptionController owner,
                         int targetValue,
                         TextView primaryView,
                         int mode,
                         TextView secondaryView) {
        super();
        this.owner = owner;
        this.targetValue = targetValue;
        this.primaryView = primaryView;
        this.mode = mode;
        this.secondaryView = secondaryView;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        View view = this.secondaryView;
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            view.setAlpha(0.0F);
        }

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.currentState = this.targetValue;
        // Clears the controller's reference to the animation once it has ended.
        owner.runningAnimator = null;

        View view = this.primaryView;
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
            // In mode 1 the controller's text view is also emptied, but only when a primary view
            // was given.
            if (this.mode == 1) {
                TextView textView = owner.textView;
                if (textView != null) {
                    textView.setText(null);
                }
            }
        }

        view = this.secondaryView;
        if (view != null) {
            view.setTranslationY(0.0F);
            view.setAlpha(1.0F);
        }

    }
}
