// Stand-in for CameraX's Preview: hands the camera frames to its surface provider.
package unnamed;

import android.graphics.Bitmap;

public class PreviewUseCase {
    public static final int DEFAULT_MODE = 0;
    public final ConfigSource config;
    public int mode;
    public volatile SurfaceProvider surfaceProvider;

    public PreviewUseCase(ConfigSource config) {
        this.config = config;
    }

    public void setSurfaceProvider(SurfaceProvider provider) {
        surfaceProvider = provider;
    }

    /**
     * Bitmap frames here; CameraX's Preview gives the provider a SurfaceRequest.
     */
    public void deliver(Bitmap frame) {
        SurfaceProvider provider = surfaceProvider;
        if (provider != null) {
            provider.onFrame(frame);
        }
    }

    // Preview.SurfaceProvider: where the preview frames go.
    public interface SurfaceProvider {
        void onFrame(Bitmap frame);
    }
}
