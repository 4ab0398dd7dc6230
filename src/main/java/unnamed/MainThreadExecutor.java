/*
 * Singleton Executor that posts each task to the shared MainHandler instead of running it inline.
 */
package unnamed;

import java.util.concurrent.Executor;

public enum MainThreadExecutor implements Executor {
    INSTANCE;

    public final void execute(Runnable runnable) {
        ((MainHandler) MainHandlerHolder.getInstance().handler).post(runnable);
    }
}
