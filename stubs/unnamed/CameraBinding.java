// Stand-in for CameraX's Camera (LifecycleCamera, renamed by the original build): the stand-in camera, which hands the frames it is given to its bound use cases.
package unnamed;

import android.graphics.Bitmap;

import androidx.camera.core.ImageProxy;

import java.util.ArrayList;
import java.util.List;

public class CameraBinding {
    public final LensSelector selector;
    public final List<Object> useCases = new ArrayList<>();
    public final Control control = new Control();
    public boolean prepared;
    // The last frame delivered, which a photo capture takes.
    public volatile ImageProxy lastImage;

    public CameraBinding(LensSelector selector) {
        this.selector = selector;
    }

    public void prepare() {
        prepared = true;
    }

    public synchronized void bind(Object useCase) {
        if (!useCases.contains(useCase)) {
            useCases.add(useCase);
        }
        if (useCase instanceof ImageCaptureUseCase) {
            ((ImageCaptureUseCase) useCase).camera = this;
        }
    }

    public synchronized void unbind(Object useCase) {
        useCases.remove(useCase);
        if (useCase instanceof ImageCaptureUseCase && ((ImageCaptureUseCase) useCase).camera == this) {
            ((ImageCaptureUseCase) useCase).camera = null;
        }
    }

    public synchronized void unbindAll() {
        for (Object useCase : new ArrayList<>(useCases)) {
            unbind(useCase);
        }
    }

    // One camera frame: the preview shows it, the analysis gets the image.
    public void deliverFrame(Bitmap frame, ImageProxy image) {
        List<Object> bound;
        synchronized (this) {
            bound = new ArrayList<>(useCases);
        }
        lastImage = image;
        for (Object useCase : bound) {
            if (useCase instanceof PreviewUseCase) {
                ((PreviewUseCase) useCase).deliver(frame);
            } else if (useCase instanceof ImageAnalysisUseCase) {
                ((ImageAnalysisUseCase) useCase).deliver(image);
            }
        }
    }

    // CameraControl, with its zoom control and state.
    public static class Control {
        public final Zoom zoom = new Zoom();
    }

    public static class Zoom {
        public final ZoomState state = new ZoomState();
    }

    public static class ZoomState {
        public volatile float ratio = 1.0F;

        public void setRatio(float ratio) {
            this.ratio = ratio;
        }
    }
}
