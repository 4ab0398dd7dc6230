// Stand-in for CameraX's ImageAnalysisConfig (library internal).
package unnamed;

public class AnalysisConfig {
    public static final ConfigKey STRATEGY_OPTION = new ConfigKey("camerax.core.imageAnalysis.backpressureStrategy");
    public final FrozenOptions options;

    public AnalysisConfig(FrozenOptions options) {
        this.options = options;
    }
}
