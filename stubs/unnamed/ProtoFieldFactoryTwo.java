// Stand-in for firebase-encoders' AtProtobuf tag value (library internal, renamed by the original build).
package unnamed;

public final class ProtoFieldFactoryTwo {
    public final int tag;

    public ProtoFieldFactoryTwo(int tag) {
        this.tag = tag;
    }
}
