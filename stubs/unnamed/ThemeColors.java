// Stand-in for Material's MaterialColors.getColor (library internal).
package unnamed;

import android.content.Context;
import android.util.TypedValue;

public final class ThemeColors {
    public static int getColor(Context context, int attr, int defaultColor) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return defaultColor;
        }
        if (value.resourceId != 0) {
            return context.getColor(value.resourceId);
        }
        // Any other inline data gives the default here, while Material's getColor returns that
        // data.
        if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return defaultColor;
    }
}
