// Stand-in for CameraX's androidx.camera.core.ImageAnalysis (CameraX is not served): only its Analyzer interface.
package androidx.camera.core;

public final class ImageAnalysis {
    private ImageAnalysis() {
    }

    public interface Analyzer {
        void analyze(ImageProxy image);
    }
}
