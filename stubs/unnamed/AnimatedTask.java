// Stand-in for RecyclerView's FastScroller fade state (library internal).
package unnamed;

import android.animation.ValueAnimator;

public class AnimatedTask {
    public int animState;
    public final ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
}
