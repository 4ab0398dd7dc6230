// Stand-in for Material's dropdown focus lambda (library internal).
package unnamed;

import android.view.View;

public final class DropdownFocusListener implements View.OnFocusChangeListener {
    public final Object owner;
    public final int kind;

    public DropdownFocusListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        switch (kind) {
            case 1:
                EndIconDelegate delegate = (EndIconDelegate) owner;
                delegate.refreshIconState();
                if (!hasFocus) {
                    delegate.setPopupActive(false);
                }
                break;
            default:
                break;
        }
    }
}
