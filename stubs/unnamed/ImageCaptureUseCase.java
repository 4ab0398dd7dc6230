// Stand-in for CameraX's ImageCapture (renamed by the original build): a photo is the camera's last frame.
package unnamed;

import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.ImageProxy;

import java.util.concurrent.Executor;

public class ImageCaptureUseCase {
    public static final int ERROR_CAPTURE_FAILED = 2;
    public static final int ERROR_CAMERA_CLOSED = 3;
    public final FrozenOptions options;
    public volatile CameraBinding camera;

    public ImageCaptureUseCase(FrozenOptions options) {
        this.options = options;
    }

    public void takePicture(Executor executor, ImageCapture.OnImageCapturedCallback callback) {
        CameraBinding current = camera;
        if (current == null) {
            executor.execute(() -> callback.onError(
                    new ImageCaptureException(ERROR_CAMERA_CLOSED, "Not bound to a valid Camera", null)));
            return;
        }
        ImageProxy image = current.lastImage;
        if (image == null) {
            executor.execute(() -> callback.onError(
                    new ImageCaptureException(ERROR_CAPTURE_FAILED, "No frame from the camera yet", null)));
            return;
        }
        executor.execute(() -> callback.onCaptureSuccess(image));
    }
}
