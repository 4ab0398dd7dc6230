// Stand-in for AppCompat's ForwardingListener of the overflow button (library internal).
package unnamed;

import android.view.MotionEvent;
import android.view.View;

public class OverflowTouchForwarder implements View.OnTouchListener {
    public final View source;
    public final Object owner;

    public OverflowTouchForwarder(View source, Object owner) {
        this.source = source;
        this.owner = owner;
    }

    // No popup to forward to: the touch goes on to the view's own handling.
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Always false; ForwardingListener forwards drags into the popup.
        return false;
    }
}
