// Stand-in for kotlinx.coroutines' SemaphoreSegment (library internal).
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceArray;

public final class PermitSegment {
    public final long id;
    public final PermitSegment previous;
    /**
     * A plain int in this stub; the library updates this count atomically.
     */
    public int pointers;
    public final AtomicReferenceArray acquirers = new AtomicReferenceArray(SemaphoreSupport.SEGMENT_SIZE);

    public PermitSegment(long id, PermitSegment previous, int pointers) {
        this.id = id;
        this.previous = previous;
        this.pointers = pointers;
    }
}
