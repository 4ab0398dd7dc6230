/*
 * Touch listener whose kind picks the behaviour; other kinds return false and leave the touch to
 * the view.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listeners of edit fields. Kind 1: the laser code field takes no touch, so the soft
 * keyboard never opens over the scan screen.
 */
public final class EditTouchListener implements View.OnTouchListener {
    public final int kind;

    public EditTouchListener(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (kind) {
            case 1:
                // Focus is still given, but returning true keeps the view from handling the touch
                // itself.
                v.requestFocus();
                return true;
            default:
                return false;
        }
    }
}
