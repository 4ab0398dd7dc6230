/*
 * Declares camera control operations; each setter returns a SettingsBuilder, alongside a support
 * check.
 */
package unnamed;

public interface ControlSettings {
    boolean isSupported();

    SettingsBuilder setFocusAreas(int[] point);

    SettingsBuilder reset();

    SettingsBuilder setMode(CameraMode mode);

    SettingsBuilder setZoom(float zoom);
}
