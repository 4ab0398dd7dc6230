/*
 * Continuation that stores the value it is resumed with and then re-enters SuspendTask.run with
 * itself, so the owning task can continue.
 */
package unnamed;

public final class CoroutineContinuation extends BaseContinuation {

    public final SuspendTask owner;
    public Object result;
    public int label;

    public CoroutineContinuation(SuspendTask owner, BaseContinuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public Object resumeWith(Object value) {
        this.result = value;
        // Sets the sign bit of label and keeps its lower bits, before control goes back to
        // SuspendTask.run.
        this.label |= Integer.MIN_VALUE;
        return SuspendTask.run(this.owner, this);
    }
}
