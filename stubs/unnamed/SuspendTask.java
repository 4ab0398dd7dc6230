// Stand-in for the owner of a kotlin suspend function (library internal).
package unnamed;

public abstract class SuspendTask {
    // The suspend function's body, resumed with the continuation that holds its state.
    protected abstract Object invokeSuspend(BaseContinuation continuation);

    public static Object run(SuspendTask owner, BaseContinuation continuation) {
        return owner.invokeSuspend(continuation);
    }
}
