// Stand-in for protobuf-lite's MessageLiteOrBuilder (library internal).
package unnamed;

public interface ChannelListener {
}
