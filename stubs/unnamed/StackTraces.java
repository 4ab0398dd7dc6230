// Stand-in for Kotlin's Intrinsics.sanitizeStackTrace (library internal).
package unnamed;

import java.util.Arrays;

public final class StackTraces {
    private StackTraces() {
    }

    // Drops the frames down to the last one of the named class.
    public static Throwable sanitize(Throwable throwable, String className) {
        StackTraceElement[] trace = throwable.getStackTrace();
        int last = -1;
        for (int i = 0; i < trace.length; i++) {
            if (className.equals(trace[i].getClassName())) {
                last = i;
            }
        }
        throwable.setStackTrace(Arrays.copyOfRange(trace, last + 1, trace.length));
        return throwable;
    }
}
