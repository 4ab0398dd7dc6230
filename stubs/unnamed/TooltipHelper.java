// Stand-in for AppCompat's TooltipCompat (library internal).
package unnamed;

import android.view.View;

public final class TooltipHelper {
    private TooltipHelper() {
    }

    public static void setTooltip(View view, CharSequence text) {
        // Calls View.setTooltipText on every API level, while TooltipCompat uses its own handler
        // below API 26.
        view.setTooltipText(text);
    }
}
