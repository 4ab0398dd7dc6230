// Stand-in for CameraX's Config.Option (library internal).
package unnamed;

public class ConfigKey {
    public final String id;

    public ConfigKey(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
