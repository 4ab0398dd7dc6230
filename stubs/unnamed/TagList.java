// Stand-in for the shaded Guava ImmutableList of ML Kit (library internal).
package unnamed;

public class TagList {
    public static final TagList EMPTY = new TagList(new Object[0], 0);
    public final Object[] items;
    public final int count;

    public TagList(Object[] items, int count) {
        this.items = items;
        this.count = count;
    }

    public int size() {
        return count;
    }

    public Object get(int index) {
        if (index < 0 || index >= count) {
            throw new IndexOutOfBoundsException("index " + index + ", size " + count);
        }
        return items[index];
    }
}
