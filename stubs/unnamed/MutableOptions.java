// Stand-in for CameraX's MutableOptionsBundle (library internal).
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public class MutableOptions {
    public final Map<String, Object> values = new LinkedHashMap<>();
    public final Map<String, CaptureOption> priorities = new LinkedHashMap<>();

    public void put(ConfigKey key, Object value) {
        putWithPriority(key, CaptureOption.OPTIONAL, value);
    }

    public void putWithPriority(ConfigKey key, CaptureOption priority, Object value) {
        // This overwrites silently, whereas CameraX rejects two different REQUIRED values.
        values.put(key.id, value);
        priorities.put(key.id, priority);
    }
}
