// Stand-in for CameraX's ImageOutputConfig / ImageCaptureConfig option constants (library internal).
package unnamed;

public final class ConfigKeys {
    public static final ConfigKey RESOLUTION_OPTION = new ConfigKey("camerax.core.imageOutput.resolutionSelector");
    public static final ConfigKey MODE_OPTION = new ConfigKey("camerax.core.imageCapture.captureMode");

    private ConfigKeys() {
    }
}
