/*
 * Reads the elevation overlay settings and surface colors from the context's theme once, along
 * with the display density, and keeps them as immutable fields.
 */
package unnamed;

import android.content.Context;

import net.vellatro.R;

public final class ElevationOverlayProvider {
    /**
     * Math.round yields 5, cast to int.
     */
    public static final int ELEVATION_DP = (int) Math.round(5.1000000000000005);
    public final boolean enabled;
    public final int overlayColor;
    public final int accentColor;
    public final int surfaceColor;
    public final float density;

    public ElevationOverlayProvider(Context context) {
        // Missing theme attributes fall back to disabled and to color 0.
        this.enabled = ThemeAttributes.getBoolean(context.getTheme(), R.attr.elevationOverlayEnabled, false);
        this.overlayColor = ThemeColors.getColor(context, R.attr.elevationOverlayColor, 0);
        this.accentColor = ThemeColors.getColor(context, R.attr.elevationOverlayAccentColor, 0);
        this.surfaceColor = ThemeColors.getColor(context, R.attr.colorSurface, 0);
        this.density = context.getResources().getDisplayMetrics().density;
    }
}
