// Stand-in for Material's Chip.ChipTouchHelper, an ExploreByTouchHelper (library internal).
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;

import com.google.android.material.chip.Chip;

public class ChipAccessibilityDelegate {
    public final View view;
    public final Chip chip;
    public final AccessibilityManager accessibilityManager;
    public int hoveredId = Integer.MIN_VALUE;
    public int keyboardFocusId = Integer.MIN_VALUE;

    public ChipAccessibilityDelegate(Chip chip) {
        this.view = chip;
        this.chip = chip;
        this.accessibilityManager = (AccessibilityManager) chip.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
    }

    public boolean focusVirtualView(int virtualViewId) {
        if ((!view.isFocused() && !view.requestFocus()) || keyboardFocusId == virtualViewId) {
            return false;
        }
        if (keyboardFocusId != Integer.MIN_VALUE) {
            clearVirtualFocus(keyboardFocusId);
        }
        // Unlike ExploreByTouchHelper, no onVirtualViewKeyboardFocusChanged call follows, here or
        // in clearVirtualFocus.
        keyboardFocusId = virtualViewId;
        sendEvent(virtualViewId, AccessibilityEvent.TYPE_VIEW_FOCUSED);
        return true;
    }

    public boolean clearVirtualFocus(int virtualViewId) {
        if (keyboardFocusId != virtualViewId) {
            return false;
        }
        keyboardFocusId = Integer.MIN_VALUE;
        sendEvent(virtualViewId, AccessibilityEvent.TYPE_VIEW_FOCUSED);
        return true;
    }

    public boolean sendEvent(int virtualViewId, int eventType) {
        if (virtualViewId == Integer.MIN_VALUE || !accessibilityManager.isEnabled()) {
            return false;
        }
        ViewParent parent = view.getParent();
        if (parent == null) {
            return false;
        }
        AccessibilityEvent event = AccessibilityEvent.obtain(eventType);
        if (virtualViewId == -1) {
            view.onInitializeAccessibilityEvent(event);
        } else {
            // Only source and package are set, unlike ExploreByTouchHelper, which also copies the
            // virtual node's text and states.
            event.setSource(view, virtualViewId);
            event.setPackageName(view.getContext().getPackageName());
        }
        return parent.requestSendAccessibilityEvent(view, event);
    }


    public AccessibilityNodeInfoCompat getVirtualView(int virtualViewId) {
        // An empty node, where ExploreByTouchHelper fills it through onPopulateNodeForVirtualView.
        return new AccessibilityNodeInfoCompat(AccessibilityNodeInfo.obtain(view, virtualViewId));
    }
}
