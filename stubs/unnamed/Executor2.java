// Stand-in for kotlinx.coroutines' CoroutineDispatcher (library internal, renamed by the original build).
package unnamed;

import java.util.concurrent.ForkJoinPool;

public abstract class Executor2 {
    // Dispatchers.Default: a shared pool of worker threads.
    public static final Executor2 DEFAULT = new Executor2() {
        @Override
        public void dispatch(Runnable task) {
            ForkJoinPool.commonPool().execute(task);
        }
    };

    public abstract void dispatch(Runnable task);
}
