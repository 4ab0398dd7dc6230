// Stand-in for CameraX's androidx.camera.view.PreviewView (CameraX is not served): a plain View that draws the last preview frame.
package androidx.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import unnamed.PreviewUseCase;

public class PreviewView extends View {
    private volatile Bitmap frame;
    private final Rect bounds = new Rect();

    public PreviewView(Context context) {
        super(context);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewUseCase.SurfaceProvider getSurfaceProvider() {
        // Takes whole bitmaps and swaps them in on the UI thread, whereas CameraX's provider
        // answers a SurfaceRequest with a surface.
        return newFrame -> post(() -> {
            frame = newFrame;
            invalidate();
        });
    }

    public Bitmap getBitmap() {
        return frame;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap current = frame;
        if (current != null) {
            bounds.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(current, null, bounds, null);
        }
    }
}
