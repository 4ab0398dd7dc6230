/*
 * An AbstractList base that routes size to count and remove(int) to removeAt, so subclasses supply
 * only those two. The Kotlin marker declares it mutable.
 */
package unnamed;

import java.util.AbstractList;
import java.util.List;

import kotlin.jvm.internal.markers.KMutableList;

public abstract class IndexedList extends AbstractList implements List, KMutableList {
    public IndexedList() {}

    @Override
    public final int size() {
        return count();
    }

    @Override
    public final Object remove(int index) {
        return removeAt(index);
    }

    public abstract int count();

    public abstract Object removeAt(int index);

    public IndexedList(int i) {}
}
