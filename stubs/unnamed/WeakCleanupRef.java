// Stand-in for ML Kit common's Cleaner phantom reference (library internal).
package unnamed;

import java.lang.ref.PhantomReference;
import java.lang.ref.ReferenceQueue;
import java.util.Set;

public class WeakCleanupRef extends PhantomReference<Object> {
    public final Set registry;
    public final Runnable cleanup;

    public WeakCleanupRef(Object referent, ReferenceQueue<Object> queue, Set registry, Runnable cleanup) {
        super(referent, queue);
        this.registry = registry;
        this.cleanup = cleanup;
        registry.add(this);
    }
}
