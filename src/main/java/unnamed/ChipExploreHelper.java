/*
 * Answers accessibility queries and actions for a chip's virtual children by reading and updating
 * focus state held in the ChipAccessibilityDelegate. Id -1 is the host view itself; a click on id
 * 0 performs the chip's own click and on id 1 runs the close icon listener. Integer.MIN_VALUE in
 * hoveredId or keyboardFocusId means no child holds that focus, and each accessibility focus
 * change invalidates the view and sends the matching event.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;

import com.google.android.material.chip.Chip;

public final class ChipExploreHelper extends NodeProviderBase {
    public final ChipAccessibilityDelegate delegate;

    public ChipExploreHelper(ChipAccessibilityDelegate delegate) {
        super(3);
        this.delegate = delegate;
    }

    @Override
    public boolean performActionForVirtual(int virtualViewId, int action, Bundle arguments) {
        View view = delegate.view;
        boolean hasChanged = false;
        // Actions on the host are passed straight to the real view.
        if (virtualViewId == -1) {
            return view.performAccessibilityAction(action, arguments);
        } else {
            switch (action) {
                case AccessibilityNodeInfo.ACTION_FOCUS:
                    return delegate.focusVirtualView(virtualViewId);
                case AccessibilityNodeInfo.ACTION_CLEAR_FOCUS:
                    return delegate.clearVirtualFocus(virtualViewId);
                case AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS:
                    AccessibilityManager accessibilityManager = delegate.accessibilityManager;
                    // Accessibility focus moves only while touch exploration is on; asking for the
                    // id that already has it falls through and returns false.
                    if (accessibilityManager.isEnabled() && accessibilityManager.isTouchExplorationEnabled()) {
                        int previousId = delegate.hoveredId;
                        if (previousId != virtualViewId) {
                            // The previous holder loses focus first, so services see a cleared
                            // event before the new focused event.
                            if (previousId != Integer.MIN_VALUE) {
                                delegate.hoveredId = Integer.MIN_VALUE;
                                delegate.view.invalidate();
                                delegate.sendEvent(previousId, AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED);
                            }

                            delegate.hoveredId = virtualViewId;
                            delegate.view.invalidate();
                            delegate.sendEvent(virtualViewId, AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
                            return true;
                        }
                    }
                    break;
                case AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS:
                    // Clearing succeeds only for the id currently holding accessibility focus; any
                    // other id returns false.
                    if (delegate.hoveredId == virtualViewId) {
                        delegate.hoveredId = Integer.MIN_VALUE;
                        delegate.view.invalidate();
                        delegate.sendEvent(virtualViewId, AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED);
                        return true;
                    }
                    break;
                default:
                    Chip chip = delegate.chip;
                    if (action == AccessibilityNodeInfo.ACTION_CLICK) {
                        if (virtualViewId == 0) {
                            return chip.performClick();
                        }

                        if (virtualViewId == 1) {
                            // Clicking the close icon plays a click sound, runs the close listener
                            // if present and notifies the chip's touch helper; it returns true
                            // only when a listener ran.
                            chip.playSoundEffect(0);
                            if (chip.onCloseIconClickListener != null) {
                                chip.onCloseIconClickListener.onClick(chip);
                                hasChanged = true;
                            }

                            if (chip.touchHelperEnabled) {
                                chip.touchHelper.sendEvent(1, 1);
                            }

                            return hasChanged;
                        }
                    }
            }

            return false;
        }
    }

    @Override
    public AccessibilityNodeInfoCompat createNodeInfo(int virtualViewId) {
        // Obtains a fresh copy of the delegate's node, so the caller gets its own instance.
        AccessibilityNodeInfo info = AccessibilityNodeInfo.obtain(this.delegate.getVirtualView(virtualViewId).unwrap());
        return new AccessibilityNodeInfoCompat(info);
    }

    @Override
    public AccessibilityNodeInfoCompat findFocusedVirtualView(int focusType) {
        int id;
        // Accessibility focus maps to hoveredId and any other focus type to keyboardFocusId; no
        // holder gives null instead of a node.
        if (focusType == AccessibilityNodeInfo.FOCUS_ACCESSIBILITY) {
            id = this.delegate.hoveredId;
        } else {
            id = this.delegate.keyboardFocusId;
        }

        return id == Integer.MIN_VALUE ? null : this.createNodeInfo(id);
    }
}
