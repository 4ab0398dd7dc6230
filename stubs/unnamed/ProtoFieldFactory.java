// Stand-in for firebase-encoders' AtProtobuf tag value, second copy (library internal, renamed by the original build).
package unnamed;

public final class ProtoFieldFactory {
    public final int tag;

    public ProtoFieldFactory(int tag) {
        this.tag = tag;
    }
}
