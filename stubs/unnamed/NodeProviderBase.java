// Stand-in for androidx.core's AccessibilityNodeProviderCompat (library internal).
package unnamed;

import android.os.Bundle;

public abstract class NodeProviderBase {
    public final int kind;

    public NodeProviderBase(int kind) {
        this.kind = kind;
    }

    // performAction
    public boolean performActionForVirtual(int virtualViewId, int action, Bundle arguments) {
        return false;
    }

    // createAccessibilityNodeInfo
    public AccessibilityNodeInfoCompat createNodeInfo(int virtualViewId) {
        return null;
    }

    // findFocus
    public AccessibilityNodeInfoCompat findFocusedVirtualView(int focusType) {
        return null;
    }
}
