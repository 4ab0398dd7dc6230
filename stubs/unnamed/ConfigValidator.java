// Stand-in for CameraX's ImageOutputConfig.validateConfig (library internal).
package unnamed;

public final class ConfigValidator {
    private ConfigValidator() {
    }

    public static void validate(ConfigSource config) {
        validate(config.options);
    }

    public static void validate(AnalysisConfig config) {
        validate(config.options);
    }

    private static void validate(FrozenOptions options) {
        // Only checks the selector's type, unlike CameraX, which also rejects conflicting
        // resolution options.
        Object selector = options.retrieve(ConfigKeys.RESOLUTION_OPTION);
        if (selector != null && !(selector instanceof ResolutionOptions)) {
            throw new IllegalArgumentException("Not a resolution selector: " + selector);
        }
    }
}
