// Stand-in for Material's dropdown dismiss lambda (library internal).
package unnamed;

import android.widget.AutoCompleteTextView;

public final class DropdownDismissListener implements AutoCompleteTextView.OnDismissListener {
    public final Object owner;

    public DropdownDismissListener(Object owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        ((EndIconDelegate) owner).setPopupActive(false);
    }
}
