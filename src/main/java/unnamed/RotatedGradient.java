/*
 * Shadow draw step that paints a gradient strip along the segment from (startX, startY) to the
 * line point. The canvas is moved to the start point and rotated to the segment's angle, so the
 * strip can be drawn as an axis-aligned rectangle with the segment's length and a height of size.
 * The strip is shaded from the painter's start, middle and end colors.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public final class RotatedGradient extends ShadowDrawOperation {
    public final LinePoint line;
    public final float startX;
    public final float startY;

    public RotatedGradient(LinePoint line, float startX, float startY) {
        this.line = line;
        this.startX = startX;
        this.startY = startY;
    }

    public final float computeAngle() {
        // atan of dy/dx gives degrees in the range -90 to 90; for example, dx 3 and dy 3 yield 45.
        return (float)Math.toDegrees(Math.atan((this.line.y - this.startY) / (this.line.x - this.startX)));
    }

    @Override
    public final void draw(Matrix matrix, ShadowPainter painter, int size, Canvas canvas) {
        float length = (float)Math.hypot(this.line.y - this.startY, this.line.x - this.startX);
        RectF bounds = new RectF(0.0F, 0.0F, length, 0.0F);
        this.transform.set(matrix);
        Matrix transform = this.transform;
        transform.preTranslate(this.startX, this.startY);
        transform.preRotate(this.computeAngle());
        painter.getClass();
        // Together with the offset, this places the rectangle from y -size to 0, on one side of
        // the rotated segment; size 8 and length 50 give a rectangle from (0,-8) to (50,0).
        bounds.bottom += size;
        bounds.offset(0.0F, -size);
        // The color and position arrays are statics shared on ShadowPainter and are overwritten on
        // each draw.
        int[] colors = ShadowPainter.edgeColors;
        colors[0] = painter.startColor;
        colors[1] = painter.middleColor;
        colors[2] = painter.endColor;
        Paint paint = painter.edgePaint;
        float left = bounds.left;
        float top = bounds.top;
        float bottom = bounds.bottom;
        float[] positions = ShadowPainter.edgePositions;
        Shader.TileMode mode = Shader.TileMode.CLAMP;
        // The gradient runs across the strip's thickness, from top to bottom, and is clamped at
        // both ends.
        paint.setShader(new LinearGradient(left, top, left, bottom, colors, positions, mode));
        // Saving and restoring keeps the concatenated transform from affecting later draws on the
        // canvas.
        canvas.save();
        canvas.concat(transform);
        canvas.drawRect(bounds, paint);
        canvas.restore();
    }
}
