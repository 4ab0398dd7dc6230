// Stand-in for protobuf-lite's GeneratedMessageLite.Builder (library internal).
package unnamed;

public abstract class BaseChannel {
    public final ConfigHandle defaultInstance;
    public ConfigHandle instance;

    public BaseChannel(ConfigHandle defaultInstance) {
        this.defaultInstance = defaultInstance;
        this.instance = defaultInstance;
    }
}
