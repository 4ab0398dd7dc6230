// Stand-in for CameraX's CameraXExecutors (library internal).
package unnamed;

import java.util.concurrent.Executor;

public final class Schedulers {
    private static final Executor DIRECT = Runnable::run;

    private Schedulers() {
    }

    // directExecutor(): runs each task at once on the calling thread.
    public static Executor immediate() {
        return DIRECT;
    }
}
