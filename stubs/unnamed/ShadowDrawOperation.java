// Stand-in for Material's ShapePath.ShadowCompatOperation (library internal).
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;

public abstract class ShadowDrawOperation {
    public final Matrix transform = new Matrix();

    public abstract void draw(Matrix matrix, ShadowPainter painter, int size, Canvas canvas);
}
