// Stand-in for kotlinx.coroutines' SemaphoreKt (library internal).
package unnamed;

public final class SemaphoreSupport {
    public static final int SEGMENT_SIZE = 16;
}
