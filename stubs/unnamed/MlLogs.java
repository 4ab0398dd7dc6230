// Stand-in for ML Kit's last-logged-time cache (library internal).
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MlLogs {
    // Event name -> time it was last logged.
    public static final Map ENTRIES = new ConcurrentHashMap();

    private MlLogs() {
    }
}
