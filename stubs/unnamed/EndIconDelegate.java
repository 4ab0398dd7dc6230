// Stand-in for Material's EndIconDelegate (library internal).
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.Checkable;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

public abstract class EndIconDelegate {
    public final TextInputLayout textInputLayout;
    public final EditText editText;
    public final Context context;
    // The end icon's view.
    public final View endIconView;

    public EndIconDelegate(EndIconHost host) {
        this.textInputLayout = host.textInputLayout;
        // Read once at construction and null if the layout has no EditText yet; Material passes it
        // to a delegate later, through onEditTextAttached.
        this.editText = textInputLayout.getEditText();
        this.context = host.getContext();
        this.endIconView = textInputLayout.endLayout.endIconView;
    }

    public boolean isIconSupported(int viewId) {
        return false;
    }

    public boolean isPopupActive() {
        return false;
    }

    public View.OnClickListener getOnClickListener() {
        return null;
    }

    public View.OnFocusChangeListener getOnFocusChangeListener() {
        return null;
    }

    public AccessibilityManager.TouchExplorationStateChangeListener getTouchExplorationListener() {
        return null;
    }

    public int getContentDescriptionRes() {
        return 0;
    }

    public int getIconRes() {
        return 0;
    }

    public void attachToEditText(EditText editText) {
    }

    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfoCompat info) {
    }

    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    public void setUpAnimators() {
    }

    public void removeListeners() {
    }

    public void refreshDropdown() {
    }

    public void toggleDropdown() {
    }

    public void setPopupActive(boolean active) {
    }

    // The end icon shows whether the popup is open.
    public void refreshIconState() {
        if (endIconView instanceof Checkable checkable) {
            checkable.setChecked(isPopupActive());
        }
    }
}
