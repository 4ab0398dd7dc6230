// Stand-in for protobuf-lite's MessageLiteOrBuilder (library internal, renamed by the original build).
package unnamed;

public interface ChannelListener {
}
