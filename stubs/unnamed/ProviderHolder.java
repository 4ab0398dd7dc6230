// Stand-in for CameraX's ProcessCameraProvider internal state (library internal).
package unnamed;

import android.content.Context;

import com.google.common.util.concurrent.ListenableFuture;

public class ProviderHolder {
    public final Object lock = new Object();
    public Object deviceConfig;
    // The CameraX start-up future; null until the first getInstance.
    public TaskHandle instanceFuture;
    // The previous CameraX shutdown, done from the start.
    public ListenableFuture initFuture = FutureUtils.immediate(null);
    public SurfaceTask cameraX;
    public Context context;
    public CameraBinding camera;

    public void unbindAll() {
        CameraBinding current;
        synchronized (lock) {
            current = camera;
        }
        if (current != null) {
            current.unbindAll();
        }
    }
}
