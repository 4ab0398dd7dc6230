// Stand-in for kotlinx.coroutines' AbstractCoroutine/JobSupport (library internal).
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

public class BaseCoroutine {
    public final CoroutineContext context;
    public final boolean active;
    private Object state = PendingState.EMPTY;

    public BaseCoroutine(CoroutineContext context, boolean active) {
        this.context = context;
        this.active = active;
    }

    public final synchronized Object getStateValue() {
        return state;
    }

    // Completes once: a value, or a FailedState.
    public final synchronized boolean complete(Object value) {
        if (!(state instanceof PendingState)) {
            return false;
        }
        state = value;
        notifyAll();
        return true;
    }

    // Waits for completion; a failure is thrown, a value returned.
    public final synchronized Object awaitResult(Continuation key) {
        // Blocks the calling thread with wait and ignores key, unlike kotlinx.coroutines' await,
        // which suspends the coroutine instead of blocking a thread.
        while (state instanceof PendingState) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException(e);
            }
        }
        if (state instanceof FailedState failed) {
            if (failed.cause instanceof RuntimeException runtime) {
                throw runtime;
            }
            throw new IllegalStateException(failed.cause);
        }
        return StateBoxes.unbox(state);
    }
}
