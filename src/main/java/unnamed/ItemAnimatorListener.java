/*
 * Tracks one item's view animation for a DefaultItemAnimator. When the animation ends, it detaches
 * itself, reports the item finished, drops the item from the owner's matching pending list and
 * then calls dispatchFinishedWhenDone. Both modes share these steps and differ only in which list
 * they touch and when alpha is reset.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

/**
 * Constructor argument order picks the mode. Mode 0 restores alpha at end and removes the item
 * from owner.removeAnimations. Mode 1 restores alpha on cancel and removes the item from
 * owner.addAnimations.
 */
public final class ItemAnimatorListener extends AnimatorListenerAdapter {
    public final int mode;
    public final DefaultItemAnimator owner;
    public final ViewHolderInfo item;
    public final ViewPropertyAnimator animator;
    public final View view;

    @Override
    public void onAnimationCancel(Animator animator) {
        // Only mode 1 overrides cancel; mode 0 falls through to the adapter's empty default.
        switch (mode) {
            case 1:
                view.setAlpha(1.0f);
                return;
            default:
                super.onAnimationCancel(animator);
                return;
        }
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (this.mode) {
            case 0:
                // The listener is cleared first because the view's ViewPropertyAnimator can be
                // reused, and a later animation must not call back into this finished item.
                this.animator.setListener(null);
                this.view.setAlpha(1);
                this.owner.dispatchAnimationFinished(this.item);
                // Removal comes before dispatchFinishedWhenDone, so that call sees the list
                // without this item.
                this.owner.removeAnimations.remove(this.item);
                this.owner.dispatchFinishedWhenDone();
                return;
            default:
                // Mode 1 leaves alpha alone here; it is reset only in onAnimationCancel.
                this.animator.setListener(null);
                this.owner.dispatchAnimationFinished(this.item);
                this.owner.addAnimations.remove(this.item);
                this.owner.dispatchFinishedWhenDone();
                return;
        }
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        switch (this.mode) {
            case 0:
                // The only effect is a NullPointerException if owner is null.
                this.owner.getClass();
                return;
            default:
                this.owner.getClass();
                return;
        }
    }

    /**
     * Animator before view selects mode 0.
     */
    public ItemAnimatorListener(DefaultItemAnimator itemAnimator, ViewHolderInfo viewHolderInfo, ViewPropertyAnimator viewPropertyAnimator, View view) {
        this.mode = 0;
        this.owner = itemAnimator;
        this.item = viewHolderInfo;
        this.animator = viewPropertyAnimator;
        this.view = view;
    }

    /**
     * View before animator selects mode 1.
     */
    public ItemAnimatorListener(DefaultItemAnimator itemAnimator, ViewHolderInfo viewHolderInfo, View view, ViewPropertyAnimator viewPropertyAnimator) {
        this.mode = 1;
        this.owner = itemAnimator;
        this.item = viewHolderInfo;
        this.view = view;
        this.animator = viewPropertyAnimator;
    }
}
