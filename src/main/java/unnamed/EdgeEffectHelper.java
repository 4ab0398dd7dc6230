/*
 * Static passthrough that forwards a pull, with its distance and touch position, to an EdgeEffect.
 */
package unnamed;

import android.widget.EdgeEffect;

public abstract class EdgeEffectHelper {
    /**
     * deltaDistance is the pull distance and displacement the touch position, both as fractions of
     * the view size.
     */
    public static void onPull(EdgeEffect edge, float deltaDistance, float displacement) {
        edge.onPull(deltaDistance, displacement);
    }
}
