// Stand-in for protobuf-lite's AbstractProtobufList (library internal).
package unnamed;

public abstract class ListBase {
    public boolean mutable;

    protected ListBase(boolean mutable) {
        this.mutable = mutable;
    }
}
