// Stand-in for CameraX camera2's Camera2ImplConfig.createCaptureRequestOption (library internal).
package unnamed;

import android.hardware.camera2.CaptureRequest;

public final class CaptureKeys {
    private CaptureKeys() {
    }

    public static ConfigKey option(CaptureRequest.Key key) {
        return new ConfigKey("camera2.captureRequest.option." + key.getName());
    }
}
