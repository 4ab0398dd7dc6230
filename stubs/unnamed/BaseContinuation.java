// Stand-in for kotlin's ContinuationImpl (library internal).
package unnamed;

public abstract class BaseContinuation {
    public final BaseContinuation completion;

    public BaseContinuation(BaseContinuation completion) {
        this.completion = completion;
    }

    // invokeSuspend
    public abstract Object resumeWith(Object result);
}
