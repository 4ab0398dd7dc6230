// Stand-in for kotlinx.coroutines' onAwait register-function reference (library internal, renamed by the original build).
package unnamed;

public final class SelectRegisterFunction extends pa0 {
    public static final SelectRegisterFunction INSTANCE = new SelectRegisterFunction();

    private SelectRegisterFunction() {
        super(3, BaseCoroutine.class, "onAwaitRegFunction", "onAwaitRegFunction(Ljava/lang/Object;Ljava/lang/Object;)V", 0);
    }
}
