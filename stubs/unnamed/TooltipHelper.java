// Stand-in for AppCompat's TooltipCompat (library internal, renamed by the original build).
package unnamed;

import android.view.View;

public final class TooltipHelper {
    private TooltipHelper() {
    }

    public static void setTooltip(View view, CharSequence text) {
        view.setTooltipText(text);
    }
}
