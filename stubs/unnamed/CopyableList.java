// Stand-in for protobuf-lite's Internal.ProtobufList (library internal).
package unnamed;

import java.util.List;
import java.util.RandomAccess;

public interface CopyableList extends List, RandomAccess {
    CopyableList mutableCopyOf(int capacity);
}
