// Stand-in for a ProcessCameraProvider lambda of CameraX (library internal); kind 1 stores the initialized CameraX and context in the provider.
package unnamed;

import android.content.Context;

import java.util.function.Function;

public class ProviderCallback implements Function<Object, Object> {
    public final ProviderHolder provider;
    public final SurfaceTask cameraX;
    public final Context context;
    public final int kind;

    public ProviderCallback(ProviderHolder provider, SurfaceTask cameraX, Context context, int kind) {
        this.provider = provider;
        this.cameraX = cameraX;
        this.context = context;
        this.kind = kind;
    }

    @Override
    public Object apply(Object input) {
        switch (kind) {
            case 1:
                synchronized (provider.lock) {
                    provider.cameraX = cameraX;
                    provider.context = context;
                }
                // This gives the CameraX instance, where the library gives the provider itself.
                return cameraX;
            default:
                throw new IllegalStateException("ProviderCallback: kind " + kind);
        }
    }
}
