// Stand-in for CameraX's ProcessCameraProvider static lock (library internal).
package unnamed;

public final class Locks {
    public static final Object GLOBAL = new Object();

    private Locks() {
    }
}
