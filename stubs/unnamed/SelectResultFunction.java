// Stand-in for kotlinx.coroutines' onAwait process-result function reference (library internal, renamed by the original build).
package unnamed;

public final class SelectResultFunction extends pa0 {
    public static final SelectResultFunction INSTANCE = new SelectResultFunction();

    private SelectResultFunction() {
        super(3, BaseCoroutine.class, "onAwaitProcessResult", "onAwaitProcessResult(Ljava/lang/Object;Ljava/lang/Object;)Ljava/lang/Object;", 0);
    }
}
