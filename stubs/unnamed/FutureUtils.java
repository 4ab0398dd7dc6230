// Stand-in for CameraX's Futures (androidx.camera.core.impl.utils.futures, library internal).
package unnamed;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.function.Function;

public final class FutureUtils {
    private FutureUtils() {
    }

    // Futures.transformAsync: once input completes, function's future gives the output. A plain
    // java.util.function.Function must return that future itself.
    public static ChainingFuture transform(ListenableFuture input, Object function, Executor executor) {
        FutureFunction async = function instanceof FutureFunction
                ? (FutureFunction) function
                : value -> (ListenableFuture) ((Function<Object, Object>) function).apply(value);
        ChainingFuture output = new ChainingFuture(async, input);
        input.addListener(output, executor);
        return output;
    }

    // Futures.immediateFuture.
    public static TaskHandle immediate(Object value) {
        TaskHandle future = new TaskHandle();
        future.completer.set(value);
        return future;
    }

    // Futures.nonCancellationPropagating: completes like input; cancelling it leaves input alone.
    public static ListenableFuture wrap(TaskHandle input) {
        TaskHandle output = new TaskHandle();
        input.addListener(() -> {
            try {
                output.completer.set(getDone(input));
            } catch (ExecutionException e) {
                output.completer.setException(e.getCause());
            } catch (CancellationException e) {
                output.completer.setCancelled();
            }
        }, Runnable::run);
        return output;
    }

    public static Object getUninterruptibly(Future future) throws ExecutionException {
        return FutureResults.getResult(future);
    }

    public static Object getDone(Future future) throws ExecutionException {
        return FutureResults.getDone(future);
    }
}
