// Stand-in for CameraX's device-id wrapper (library internal).
package unnamed;

public class Converter {
    public final int deviceId;

    private Converter(int deviceId) {
        this.deviceId = deviceId;
    }

    public static Converter of(int deviceId) {
        return new Converter(deviceId);
    }
}
