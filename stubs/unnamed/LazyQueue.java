// Stand-in for firebase-components' LazySet (library internal).
package unnamed;

import java.util.HashSet;
import java.util.Set;

public class LazyQueue {
    // Null until the set is built.
    public volatile Set values;
    public final Set pending = new HashSet();
}
