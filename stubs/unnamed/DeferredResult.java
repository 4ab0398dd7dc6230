// Stand-in for kotlinx.coroutines' Deferred (library internal, renamed by the original build).
package unnamed;

public interface DeferredResult {
}
