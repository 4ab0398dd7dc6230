// Stand-in for kotlin's CoroutineContext (library internal, renamed by the original build).
package unnamed;

public interface ExecutionContext {
}
