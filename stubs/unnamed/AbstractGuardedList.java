// Stand-in for protobuf-lite's AbstractProtobufList (library internal).
package unnamed;

import java.util.AbstractList;

public abstract class AbstractGuardedList extends AbstractList implements CopyableList {
    public boolean isMutable;

    public AbstractGuardedList(boolean isMutable) {
        this.isMutable = isMutable;
    }

    public final void ensureMutable() {
        if (!isMutable) {
            throw new UnsupportedOperationException();
        }
    }

    public abstract CopyableList mutableCopyOf(int capacity);
}
