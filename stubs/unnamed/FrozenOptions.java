// Stand-in for CameraX's OptionsBundle (library internal).
package unnamed;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class FrozenOptions {
    public final Map<String, Object> values;

    private FrozenOptions(Map<String, Object> values) {
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    public static FrozenOptions from(MutableOptions options) {
        return new FrozenOptions(options.values);
    }

    public Object retrieve(ConfigKey key) {
        // A missing key gives null here, unlike OptionsBundle.retrieveOption, which throws
        // IllegalArgumentException.
        return values.get(key.id);
    }

    public boolean contains(ConfigKey key) {
        return values.containsKey(key.id);
    }
}
