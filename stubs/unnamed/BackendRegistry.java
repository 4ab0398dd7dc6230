// Stand-in for datatransport's BackendRegistry (library internal, renamed by the original build).
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class BackendRegistry {
    public final Map<String, TransportBackend> backends = new HashMap<>();

    public TransportBackend find(String name) {
        return backends.get(name);
    }
}
