// Stand-in for Material's ShapePath.PathLineOperation (library internal).
package unnamed;

public class LinePoint {
    public float x;
    public float y;
}
