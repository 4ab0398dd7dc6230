// Stand-in for androidx.core's PathParser.PathDataNode (library internal, renamed by the original build).
package unnamed;

public final class PathNode {
    public char type;
    public float[] params;

    public PathNode(char type, float[] params) {
        this.type = type;
        this.params = params;
    }
}
