// Stand-in for ML Kit's logging executor holder (library internal).
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ExecutorHolder {
    public static final ExecutorService INSTANCE = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "mlkit-log");
        thread.setDaemon(true);
        return thread;
    });

    private ExecutorHolder() {
    }
}
