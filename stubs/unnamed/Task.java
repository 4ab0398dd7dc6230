// Stand-in for kotlinx.coroutines' DispatchedTask (library internal).
package unnamed;

public abstract class Task implements Runnable {
}
