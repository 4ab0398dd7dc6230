// Stand-in for CameraX's PreviewConfig (library internal).
package unnamed;

public class ConfigSource {
    public final FrozenOptions options;

    public ConfigSource(FrozenOptions options) {
        this.options = options;
    }
}
