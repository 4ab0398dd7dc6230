// Stand-in for androidx.concurrent's CallbackToFutureAdapter.Completer (library internal name of the original build).
package unnamed;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

public class CompletionCallback {
    public final ResultFuture future = new ResultFuture();

    public boolean set(Object value) {
        return future.complete(value);
    }

    public boolean setException(Throwable cause) {
        return future.completeExceptionally(cause);
    }

    public boolean setCancelled() {
        return future.cancel(true);
    }

    public static final class ResultFuture extends CompletableFuture<Object> implements ListenableFuture<Object> {
        @Override
        public void addListener(Runnable listener, Executor executor) {
            whenComplete((value, cause) -> executor.execute(listener));
        }
    }
}
