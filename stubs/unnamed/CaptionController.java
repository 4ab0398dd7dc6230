// Stand-in for Material's IndicatorViewController (library internal).
package unnamed;

import android.animation.Animator;
import android.widget.TextView;

public class CaptionController {
    public int currentState;
    public Animator runningAnimator;
    public TextView textView;
}
