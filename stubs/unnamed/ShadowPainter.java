// Stand-in for Material's ShadowRenderer (library internal).
package unnamed;

import android.graphics.Paint;

public class ShadowPainter {
    public static final int[] edgeColors = new int[3];
    public static final float[] edgePositions = {0.0f, 0.5f, 1.0f};

    public final Paint edgePaint = new Paint();
    /**
     * These stay zero here; the library sets them from its default shadow color.
     */
    public int startColor;
    public int middleColor;
    public int endColor;
}
