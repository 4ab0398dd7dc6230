// Stand-in for androidx.arch.core's SafeIterableMap.Entry (library internal).
package unnamed;

public class ObserverEntry {
    public final Object key;
    public final Object value;
    public ObserverEntry next;
    public ObserverEntry previous;

    public ObserverEntry(Object key, Object value) {
        this.key = key;
        this.value = value;
    }
}
