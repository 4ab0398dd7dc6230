// Stand-in for CameraX's CameraCharacteristicsCompat (library internal).
package unnamed;

import android.hardware.camera2.CameraCharacteristics;

public class CameraCharacteristicsHolder implements CameraCharacteristicsSource {
    public final CameraCharacteristics characteristics;

    public CameraCharacteristicsHolder(CameraCharacteristics characteristics) {
        this.characteristics = characteristics;
    }

    public Object get(CameraCharacteristics.Key key) {
        return characteristics.get(key);
    }
}
