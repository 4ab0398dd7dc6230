package unnamed;

import android.widget.EdgeEffect;

public abstract class EdgeEffectHelper {
    /**
     * f is the pull distance and f2 the touch position, both as fractions of the view size.
     */
    public static void a(EdgeEffect edge, float f, float f2) {
        edge.onPull(f, f2);
    }
}
