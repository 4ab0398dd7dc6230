package unnamed;

public class DeferredJob extends BaseCoroutine implements DeferredResult {
    /**
     * Pending reports an illegal state, failed rethrows the stored cause, and otherwise the
     * unboxed value is returned. Check completion first.
     */
    public final Object getResult() {
        Object state = getStateValue();
        if (state instanceof PendingState) {
            ErrorUtil.illegalState("This job has not completed yet");
            return null;
        } else if (state instanceof FailedState) {
            // The cause itself is thrown, so checked exceptions pass up unwrapped. The throw here
            // only satisfies the compiler.
            throw rethrow(((FailedState) state).cause);
        } else {
            return StateBoxes.unbox(state);
        }
    }

    public final MenuCallbackHolder createSession() {
        SelectRegisterFunction registerFunction = SelectRegisterFunction.INSTANCE;
        // Both functions must take three arguments before the holder is built.
        ArityChecks.requireArity(3, registerFunction);
        SelectResultFunction resultFunction = SelectResultFunction.INSTANCE;
        ArityChecks.requireArity(3, resultFunction);
        return new MenuCallbackHolder(this, registerFunction, resultFunction, null);
    }

    public final Object resume(MenuKey menuKey) {
        return awaitResult(menuKey);
    }

    public DeferredJob(ExecutionContext context, boolean z) {
        super(context, z);
    }

    /** Throws the given throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
