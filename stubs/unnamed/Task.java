// Stand-in for kotlinx.coroutines' DispatchedTask (library internal, renamed by the original build).
package unnamed;

public abstract class Task implements Runnable {
}
