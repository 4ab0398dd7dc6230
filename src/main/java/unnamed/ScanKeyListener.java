/*
 * Types a KeyboardView's keys into an EditText, for kind 7 only. onKey edits at the current
 * selection, and onText inserts a whole string at the cursor. The press, release and swipe
 * callbacks do nothing.
 */
package unnamed;

import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.widget.EditText;

/**
 * Keyboard listeners. Kind 7: the number pad of the manual input types into its EditText.
 */
public final class ScanKeyListener implements KeyboardView.OnKeyboardActionListener {
    public final int kind;
    public final EditText target;

    public ScanKeyListener(int kind, EditText target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        switch (kind) {
            case 7: {
                Editable text = target.getText();
                // Both ends are clamped to 0 because getSelectionStart and getSelectionEnd return
                // -1 when the field has no selection. min and max below handle a selection dragged
                // backwards.
                int start = Math.max(0, target.getSelectionStart());
                int end = Math.max(0, target.getSelectionEnd());
                if (primaryCode == Keyboard.KEYCODE_DELETE) {
                    if (start != end) {
                        text.delete(Math.min(start, end), Math.max(start, end));
                    } else if (start > 0) {
                        text.delete(start - 1, start);
                    }
                } else if (primaryCode > 0) {
                    // Any positive key code is typed as its character and replaces the selection,
                    // so code 49 inserts '1'. Zero and negative codes other than delete are
                    // ignored.
                    text.replace(Math.min(start, end), Math.max(start, end), String.valueOf((char) primaryCode));
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onText(CharSequence text) {
        if (kind == 7 && text != null) {
            int start = Math.max(0, target.getSelectionStart());
            target.getText().insert(start, text);
        }
    }

    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }
}
