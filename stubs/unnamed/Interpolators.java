// Stand-in for Material's AnimationUtils (library internal).
package unnamed;

import android.animation.TimeInterpolator;
import android.view.animation.LinearInterpolator;

public final class Interpolators {
    public static final TimeInterpolator LINEAR = new LinearInterpolator();
}
