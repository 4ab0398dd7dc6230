// Stand-in for CameraX's CameraXExecutors (library internal, renamed by the original build).
package unnamed;

import java.util.concurrent.Executor;

public final class AppExecutors {
    private static final Executor DIRECT = Runnable::run;

    private AppExecutors() {
    }

    public static Executor defaultExecutor() {
        return DIRECT;
    }
}
