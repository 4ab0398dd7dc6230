// Stand-in for kotlinx.coroutines' onAwait process-result function reference (library internal).
package unnamed;

import kotlin.jvm.internal.FunctionReferenceImpl;

public final class SelectResultFunction extends FunctionReferenceImpl {
    public static final SelectResultFunction INSTANCE = new SelectResultFunction();

    private SelectResultFunction() {
        super(3, BaseCoroutine.class, "onAwaitProcessResult", "onAwaitProcessResult(Ljava/lang/Object;Ljava/lang/Object;)Ljava/lang/Object;", 0);
    }
}
