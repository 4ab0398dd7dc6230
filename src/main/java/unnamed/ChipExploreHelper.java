package unnamed;

import android.os.Bundle;
import android.view.View;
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
        ChipAccessibilityDelegate predicate = this.delegate;
        View view = predicate.view;
        boolean hasChanged = false;
        if (virtualViewId == -1) {
            return view.performAccessibilityAction(action, arguments);
        } else {
            switch (action) {
                case 1:
                    return predicate.focusVirtualView(virtualViewId);
                case 2:
                    return predicate.clearVirtualFocus(virtualViewId);
                case 64:
                    AccessibilityManager accessibilityManager = predicate.accessibilityManager;
                    if (accessibilityManager.isEnabled() && accessibilityManager.isTouchExplorationEnabled()) {
                        int previousId = predicate.hoveredId;
                        if (previousId != virtualViewId) {
                            if (previousId != Integer.MIN_VALUE) {
                                predicate.hoveredId = Integer.MIN_VALUE;
                                predicate.view.invalidate();
                                predicate.sendEvent(previousId, 65536);
                            }

                            predicate.hoveredId = virtualViewId;
                            predicate.view.invalidate();
                            predicate.sendEvent(virtualViewId, 32768);
                            return true;
                        }
                    }
                    break;
                case 128:
                    if (predicate.hoveredId == virtualViewId) {
                        predicate.hoveredId = Integer.MIN_VALUE;
                        predicate.view.invalidate();
                        predicate.sendEvent(virtualViewId, 65536);
                        return true;
                    }
                    break;
                default:
                    Chip chip = predicate.chip;
                    if (action == 16) {
                        if (virtualViewId == 0) {
                            return chip.performClick();
                        }

                        if (virtualViewId == 1) {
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
        AccessibilityNodeInfo info = AccessibilityNodeInfo.obtain(this.delegate.getVirtualView(virtualViewId).unwrap());
        return new AccessibilityNodeInfoCompat(info);
    }

    @Override
    public AccessibilityNodeInfoCompat findFocusedVirtualView(int focusType) {
        int id;
        if (focusType == 2) {
            id = this.delegate.hoveredId;
        } else {
            id = this.delegate.keyboardFocusId;
        }

        return id == Integer.MIN_VALUE ? null : this.createNodeInfo(id);
    }
}
