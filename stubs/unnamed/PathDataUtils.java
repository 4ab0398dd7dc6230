// Stand-in for androidx.core's PathParser helpers (library internal, renamed by the original build).
package unnamed;

import java.util.Arrays;

public final class PathDataUtils {
    private PathDataUtils() {
    }

    // Same node count, and each node of the same type with the same number of parameters.
    public static boolean isCompatible(PathNode[] a, PathNode[] b) {
        if (a == null || b == null || a.length != b.length) {
            return false;
        }
        for (int i = 0; i < a.length; i++) {
            if (a[i].type != b[i].type || a[i].params.length != b[i].params.length) {
                return false;
            }
        }
        return true;
    }

    public static PathNode[] copyNodes(PathNode[] nodes) {
        PathNode[] copy = new PathNode[nodes.length];
        for (int i = 0; i < nodes.length; i++) {
            copy[i] = new PathNode(nodes[i].type, Arrays.copyOf(nodes[i].params, nodes[i].params.length));
        }
        return copy;
    }
}
