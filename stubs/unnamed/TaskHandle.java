// Stand-in for CameraX's FutureChain (androidx.camera.core.impl.utils.futures, library internal).
package unnamed;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.concurrent.futures.CallbackToFutureAdapter.Completer;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class TaskHandle implements ListenableFuture {
    public final ListenableFuture delegate;
    public Completer completer;

    public TaskHandle(ListenableFuture delegate) {
        this.delegate = delegate;
    }

    // The chain completes its own future through the completer.
    public TaskHandle() {
        // Sets the completer without the check CameraX's FutureChain makes that no completer was
        // set before.
        this.delegate = CallbackToFutureAdapter.getFuture(completer -> {
            this.completer = completer;
            return "TaskHandle";
        });
    }

    @Override
    public void addListener(Runnable listener, Executor executor) {
        delegate.addListener(listener, executor);
    }

    @Override
    public boolean cancel(boolean interruptIfRunning) {
        return delegate.cancel(interruptIfRunning);
    }

    @Override
    public boolean isCancelled() {
        return delegate.isCancelled();
    }

    @Override
    public boolean isDone() {
        return delegate.isDone();
    }

    @Override
    public Object get() throws InterruptedException, ExecutionException {
        return delegate.get();
    }

    @Override
    public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return delegate.get(timeout, unit);
    }
}
