// Stand-in for CameraX's LensFacingCameraFilter (library internal).
package unnamed;

public class LensFilter {
    public static final int LENS_FACING_FRONT = 0;
    public static final int LENS_FACING_BACK = 1;
    public final int lensFacing;

    public LensFilter(int lensFacing) {
        this.lensFacing = lensFacing;
    }
}
