// Stand-in for ML Kit's ExecutorSelector (library internal): the executor that runs the detections.
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

public class ExecutorSelector {
    private Executor executor;
    public final Supplier<Object> provider = this::executor;

    private synchronized Executor executor() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        return executor;
    }
}
