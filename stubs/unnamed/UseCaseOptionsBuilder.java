// Stand-in for CameraX's use case builders, one class for several kinds: kind 2 ImageAnalysis, 3 ImageCapture, 4 Preview.
package unnamed;

public class UseCaseOptionsBuilder {
    public final int kind;
    public final MutableOptions options = new MutableOptions();

    public UseCaseOptionsBuilder(int kind) {
        this.kind = kind;
    }

    // Only the image capture builder builds its use case here; preview and analysis are built from their configs.
    public ImageCaptureUseCase build() {
        if (kind != 3) {
            throw new IllegalStateException("UseCaseOptionsBuilder: kind " + kind + " builds no image capture");
        }
        return new ImageCaptureUseCase(FrozenOptions.from(options));
    }
}
