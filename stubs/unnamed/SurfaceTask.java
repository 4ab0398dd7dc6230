// Stand-in for CameraX's CameraX instance (library internal): the stand-in camera needs no start-up work, so it is initialized at once.
package unnamed;

import android.content.Context;

public class SurfaceTask {
    public final Context context;
    public final Object configProvider;
    public final TaskHandle initFuture;

    public SurfaceTask(Context context, Object configProvider) {
        this.context = context;
        this.configProvider = configProvider;
        this.initFuture = FutureUtils.immediate(null);
    }

    public TaskHandle getInitializeFuture() {
        return initFuture;
    }
}
