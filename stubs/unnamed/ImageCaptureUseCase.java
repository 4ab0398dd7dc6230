// Stand-in for CameraX's ImageCapture: a photo is the camera's next frame, as JPEG.
package unnamed;

import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;

import java.awt.image.BufferedImage;
import java.io.IOException;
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
            // Reports ERROR_CAMERA_CLOSED, whereas CameraX's ImageCapture reports a use case that
            // is not bound to a camera as ERROR_INVALID_CAMERA.
            executor.execute(() -> callback.onError(
                    new ImageCaptureException(ERROR_CAMERA_CLOSED, "Not bound to a valid Camera", null)));
            return;
        }
        BufferedImage image = current.nextFrame();
        try {
            if (image == null) {
                throw new IOException("No frame from the camera");
            }
            CameraFrame photo = CameraFrame.jpeg(image);
            executor.execute(() -> callback.onCaptureSuccess(photo));
        } catch (IOException e) {
            executor.execute(() -> callback.onError(
                    new ImageCaptureException(ERROR_CAPTURE_FAILED, e.getMessage(), e)));
        }
    }
}
