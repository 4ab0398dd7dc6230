// Stand-in for AndroidX core's RequestExecutor callable (library internal, renamed by the original build).
package unnamed;

public interface ValueTask {
    Object call() throws Exception;
}
