// Stand-in for firebase-encoders' FieldDescriptor property-map helpers (library internal).
package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class CollectionUtil {
    private CollectionUtil() {
    }

    public static HashMap singleEntryMap(Class<?> key, Object value) {
        HashMap map = new HashMap();
        map.put(key, value);
        return map;
    }

    public static Map readOnlyView(HashMap map) {
        return Collections.unmodifiableMap(map);
    }
}
