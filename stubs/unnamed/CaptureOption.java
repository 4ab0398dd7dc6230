// Stand-in for CameraX's Config.OptionPriority (library internal, renamed by the original build).
package unnamed;

public enum CaptureOption {
    ALWAYS_OVERRIDE,
    HIGH_PRIORITY_REQUIRED,
    REQUIRED,
    OPTIONAL
}
