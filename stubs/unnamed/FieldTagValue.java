// Stand-in for firebase-encoders' AtProtobuf.ProtobufImpl, the @Protobuf value with its tag (library internal).
package unnamed;

public final class FieldTagValue {
    public final int tag;

    public FieldTagValue(int tag) {
        this.tag = tag;
    }
}
