// Stand-in for kotlin's CollectionsKt.listOf (library internal, renamed by the original build).
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class ListFactory {
    public static List fromArray(Object[] elements) {
        return Collections.unmodifiableList(Arrays.asList(elements));
    }
}
