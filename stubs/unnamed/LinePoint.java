// Stand-in for Material's ShapePath.PathLineOperation (library internal, renamed by the original build).
package unnamed;

public class LinePoint {
    public float x;
    public float y;
}
