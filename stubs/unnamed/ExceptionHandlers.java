// Stand-in for kotlinx.coroutines' handleCoroutineException (library internal, renamed by the original build).
package unnamed;

public final class ExceptionHandlers {
    private ExceptionHandlers() {
    }

    public static void handle(EmptyContext context, Throwable exception) {
        Thread thread = Thread.currentThread();
        Thread.UncaughtExceptionHandler handler = thread.getUncaughtExceptionHandler();
        if (handler != null) {
            handler.uncaughtException(thread, exception);
        }
    }
}
