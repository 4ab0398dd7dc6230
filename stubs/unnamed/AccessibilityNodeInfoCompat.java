// Stand-in for androidx.core's AccessibilityNodeInfoCompat, with getBooleanProperty, which the real class keeps private.
package unnamed;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;

public class AccessibilityNodeInfoCompat {
    private static final String BOOLEAN_PROPERTY_KEY = "androidx.view.accessibility.AccessibilityNodeInfoCompat.BOOLEAN_PROPERTY_KEY";

    private final AccessibilityNodeInfo mInfo;

    public AccessibilityNodeInfoCompat(AccessibilityNodeInfo info) {
        this.mInfo = info;
    }

    // The wrapped node.
    public AccessibilityNodeInfo unwrap() {
        return mInfo;
    }

    // The flag kept in the node's extras.
    public final boolean getBooleanProperty(int property) {
        Bundle extras = mInfo.getExtras();
        return extras != null && (extras.getInt(BOOLEAN_PROPERTY_KEY, 0) & property) == property;
    }

    public final void setClassName(CharSequence className) {
        mInfo.setClassName(className);
    }

    public final void setHintText(CharSequence hintText) {
        // Calls the node's setHintText on every API level; androidx.core falls back to the extras
        // below API 26.
        mInfo.setHintText(hintText);
    }
}
