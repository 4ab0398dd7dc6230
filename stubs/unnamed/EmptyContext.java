// Stand-in for Kotlin's EmptyCoroutineContext (library internal, renamed by the original build).
package unnamed;

public final class EmptyContext {
    public static final EmptyContext INSTANCE = new EmptyContext();

    private EmptyContext() {
    }
}
