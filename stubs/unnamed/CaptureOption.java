// Stand-in for CameraX's Config.OptionPriority (library internal).
package unnamed;

public enum CaptureOption {
    ALWAYS_OVERRIDE,
    HIGH_PRIORITY_REQUIRED,
    REQUIRED,
    OPTIONAL
}
