// Stand-in for a ProcessCameraProvider lambda of CameraX (library internal); kind 2 gives the CameraX initialize future.
package unnamed;

import java.util.function.Function;

public class ChainedCallback implements Function<Object, Object> {
    public final int kind;
    public final SurfaceTask cameraX;

    public ChainedCallback(int kind, SurfaceTask cameraX) {
        this.kind = kind;
        this.cameraX = cameraX;
    }

    @Override
    public Object apply(Object input) {
        switch (kind) {
            case 2:
                return cameraX.getInitializeFuture();
            default:
                throw new IllegalStateException("ChainedCallback: kind " + kind);
        }
    }
}
