/*
 * Touch listener whose kind selects the owner's type and behaviour: kind 0 drives an
 * ExposedDropdownMenuEndIconDelegate, and kind 1 drives the manual input field of a ScanActivity.
 * Other kinds return false and leave the touch to the view.
 */
package unnamed;

import android.content.Context;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import net.vellatro.activities.ScanActivity;

/**
 * Touch listeners. Kind 0: Material exposed dropdown, a tap toggles the popup.
 * Kind 1: manual input of the scan screen, a tap places the cursor and shows the number pad
 * instead of the soft keyboard.
 */
public final class DropdownTouchListener implements View.OnTouchListener {
    public final int kind;
    public final Object owner;

    public DropdownTouchListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (kind) {
            case 0: {
                ExposedDropdownMenuEndIconDelegate delegate = (ExposedDropdownMenuEndIconDelegate) owner;
                // Only the finger lifting counts as a tap; other actions pass through untouched.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // touchPending is cleared when the popup was open before the toggle, then set
                    // again with lastTouchUptime to record this tap for the delegate.
                    if (delegate.isPopupActive()) {
                        delegate.touchPending = false;
                    }
                    delegate.toggleDropdown();
                    delegate.touchPending = true;
                    delegate.lastTouchUptime = System.currentTimeMillis();
                }
                // false lets the text view still handle the event.
                return false;
            }
            case 1: {
                ScanActivity scan = (ScanActivity) owner;
                EditText edit = (EditText) v;
                int inputType = edit.getInputType();
                // While the input type is TYPE_NULL, onTouchEvent moves the cursor without asking
                // for the soft keyboard; the original type is restored right after.
                edit.setInputType(InputType.TYPE_NULL);
                edit.onTouchEvent(event);
                edit.setInputType(inputType);
                edit.requestFocus();
                InputMethodManager imm = (InputMethodManager) scan.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Any soft keyboard still open is hidden, and the activity's number pad is shown
                // in its place when it has one.
                if (imm != null) imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
                if (scan.keyboardView != null) scan.keyboardView.setVisibility(View.VISIBLE);
                // true marks the touch as consumed, since the field has already been given it
                // above.
                return true;
            }
            default:
                return false;
        }
    }
}
