// Stand-in for kotlinx.coroutines' CoroutineDispatcher (library internal, renamed by the original build).
package unnamed;

public interface TaskDispatcher {
    boolean isDispatchNeeded(BoundedDispatcher context);

    void dispatch(BoundedDispatcher context, Runnable task);
}
