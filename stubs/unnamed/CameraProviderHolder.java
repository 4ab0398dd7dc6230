// Stand-in for CameraX's ProcessCameraProvider (androidx.camera.lifecycle): binds use cases to the one stand-in camera.
package unnamed;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public class CameraProviderHolder {
    public static final CameraProviderHolder INSTANCE = new CameraProviderHolder();
    public final ProviderHolder provider = new ProviderHolder();

    // Binds the use cases to the camera that the selector picks; they are unbound when owner is destroyed.
    public CameraBinding bindToLifecycle(LifecycleOwner owner, LensSelector selector, Object... useCases) {
        CameraBinding camera;
        synchronized (provider.lock) {
            if (provider.cameraX == null) {
                throw new IllegalStateException("CameraX is not initialized");
            }
            if (provider.camera == null || provider.camera.selector.lensFacing() != selector.lensFacing()) {
                if (provider.camera != null) {
                    provider.camera.unbindAll();
                }
                provider.camera = new CameraBinding(selector);
            }
            camera = provider.camera;
        }
        // Binds at once, whatever the owner's state, unlike CameraX, whose camera runs only while
        // the lifecycle is started.
        for (Object useCase : useCases) {
            camera.bind(useCase);
        }
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                for (Object useCase : useCases) {
                    camera.unbind(useCase);
                }
            }
        });
        return camera;
    }

    public void unbind(Object useCase) {
        CameraBinding camera;
        synchronized (provider.lock) {
            camera = provider.camera;
        }
        if (camera != null) {
            camera.unbind(useCase);
        }
    }
}
