/*
 * Forwards touches by kind. Kind 1 passes each event on the view to the owner ScanActivity's
 * onTouchEvent and returns true, which consumes the event so the view's own handling does not run.
 * Other kinds return false.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import net.vellatro.activities.ScanActivity;

/**
 * Touch listeners. Kind 1: a touch on the status text is the scan screen's touch (restart the
 * scan, or give the picked ticket back).
 */
public final class TouchListener implements View.OnTouchListener {
    public final int kind;
    public final Object owner;

    public TouchListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (kind) {
            case 1:
                ((ScanActivity) owner).onTouchEvent(event);
                return true;
            default:
                return false;
        }
    }
}
