// Stand-in for androidx.arch.core's SafeIterableMap, LiveData's observer list (library internal).
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ObserverMap {
    public int size;
    public ObserverEntry start;
    public ObserverEntry end;

    public ObserverEntry getEntry(Object key) {
        for (ObserverEntry entry = start; entry != null; entry = entry.next) {
            // Matches keys by identity; SafeIterableMap compares them with equals.
            if (entry.key == key) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Open iterators are not told of the removal, as SafeIterableMap does.
     */
    public ObserverEntry remove(Object key) {
        ObserverEntry entry = getEntry(key);
        if (entry == null) {
            return null;
        }
        size--;
        if (entry.previous != null) {
            entry.previous.next = entry.next;
        } else {
            start = entry.next;
        }
        if (entry.next != null) {
            entry.next.previous = entry.previous;
        } else {
            end = entry.previous;
        }
        entry.next = null;
        entry.previous = null;
        return entry;
    }

    // The entries in insertion order, safe to walk while observers are added or removed.
    public List<ObserverEntry> snapshot() {
        ArrayList<ObserverEntry> entries = new ArrayList<>(size);
        for (ObserverEntry entry = start; entry != null; entry = entry.next) {
            entries.add(entry);
        }
        return entries;
    }
}
