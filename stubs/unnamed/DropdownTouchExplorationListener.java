// Stand-in for Material's dropdown touch-exploration lambda (library internal).
package unnamed;

import android.view.View;
import android.view.accessibility.AccessibilityManager;

public final class DropdownTouchExplorationListener implements AccessibilityManager.TouchExplorationStateChangeListener {
    public final Object owner;

    public DropdownTouchExplorationListener(Object owner) {
        this.owner = owner;
    }

    // While touch exploration is on, the end icon is left out of accessibility: the field opens the popup.
    @Override
    public void onTouchExplorationStateChanged(boolean enabled) {
        EndIconDelegate delegate = (EndIconDelegate) owner;
        if (delegate.endIconView != null && !TextFieldChecks.isEditable(delegate.editText)) {
            delegate.endIconView.setImportantForAccessibility(enabled ? View.IMPORTANT_FOR_ACCESSIBILITY_NO : View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }
    }
}
