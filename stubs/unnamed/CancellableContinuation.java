// Stand-in for kotlinx.coroutines' CancellableContinuation (the continuation that ListenableFuture.await resumes).
package unnamed;

public interface CancellableContinuation {
    boolean cancel(Throwable cause);

    void resumeWith(Object result);
}
