// Stand-in for kotlinx.coroutines' Deferred (library internal).
package unnamed;

public interface DeferredResult {
}
