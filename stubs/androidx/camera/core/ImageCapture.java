// Stand-in for CameraX's androidx.camera.core.ImageCapture (CameraX is not served): only its OnImageCapturedCallback.
package androidx.camera.core;

public final class ImageCapture {
    private ImageCapture() {
    }

    public abstract static class OnImageCapturedCallback {
        public void onCaptureSuccess(ImageProxy image) {
            image.close();
        }

        public void onError(ImageCaptureException exception) {
        }
    }
}
