// Stand-in for kotlinx.coroutines' onAwait register-function reference (library internal).
package unnamed;

import kotlin.jvm.internal.FunctionReferenceImpl;

public final class SelectRegisterFunction extends FunctionReferenceImpl {
    public static final SelectRegisterFunction INSTANCE = new SelectRegisterFunction();

    private SelectRegisterFunction() {
        super(3, BaseCoroutine.class, "onAwaitRegFunction", "onAwaitRegFunction(Ljava/lang/Object;Ljava/lang/Object;)V", 0);
    }
}
