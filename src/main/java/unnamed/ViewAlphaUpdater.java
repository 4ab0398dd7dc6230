/*
 * Animation update listener whose mode picks the target type and the action. Mode 0 copies the
 * animated float to an end icon's alpha. Mode 1 logs the value and applies it to a flash overlay.
 * Any other mode invalidates the parent of a wrapped view.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.View;

public final class ViewAlphaUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final Object target;

    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.mode) {
            case 0:
                ((ExposedDropdownMenuEndIconDelegate) this.target).endIconView.setAlpha((Float) valueAnimator.getAnimatedValue());
                return;
            case 1:
                Logs.debug("ScreenFlashView", "animateToFullOpacity: value = " + ((Float) valueAnimator.getAnimatedValue()).floatValue());
                ((FlashOverlayView) this.target).setAlpha((Float) valueAnimator.getAnimatedValue());
                return;
            default:
                ((View) ((ViewWrapper) ((SessionHolder) this.target).wrapper).view.getParent()).invalidate();
                return;
        }
    }

    /**
     * This constructor always selects mode 2 and keeps only sessionHolder.
     */
    public ViewAlphaUpdater(SessionHolder sessionHolder, View view) {
        this.mode = 2;
        this.target = sessionHolder;
    }

    public ViewAlphaUpdater(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }
}
