// Stand-in for ML Kit's per-event statistics cache (library internal).
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MlStats {
    public static final Map ENTRIES = new ConcurrentHashMap();

    private MlStats() {
    }
}
