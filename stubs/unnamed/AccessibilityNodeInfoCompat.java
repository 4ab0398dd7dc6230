// Stand-in for androidx.core's AccessibilityNodeInfoCompat, under the shrunk member names the original build gave it.
package unnamed;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;

public class AccessibilityNodeInfoCompat {
    private static final String BOOLEAN_PROPERTY_KEY = "androidx.view.accessibility.AccessibilityNodeInfoCompat.BOOLEAN_PROPERTY_KEY";

    // The wrapped node (unwrap()).
    public final AccessibilityNodeInfo a;

    public AccessibilityNodeInfoCompat(AccessibilityNodeInfo info) {
        this.a = info;
    }

    // getBooleanProperty: the flag kept in the node's extras.
    public final boolean e(int property) {
        Bundle extras = a.getExtras();
        return extras != null && (extras.getInt(BOOLEAN_PROPERTY_KEY, 0) & property) == property;
    }

    // setClassName
    public final void h(CharSequence className) {
        a.setClassName(className);
    }

    // setHintText
    public final void i(CharSequence hintText) {
        a.setHintText(hintText);
    }
}
