/*
 * Static factories that put a value into a fresh mutable box.
 */
package unnamed;

public abstract class ValueBoxes {
    public static final BooleanBox ofBoolean(boolean value) {
        BooleanBox box = new BooleanBox();
        // True is stored as 1 and false as 0.
        box.value = value ? 1 : 0;
        return box;
    }

    public static final IntBox ofInt(int value) {
        IntBox box = new IntBox();
        box.value = value;
        return box;
    }

    public static final ObjectBox ofObject(Object value) {
        ObjectBox box = new ObjectBox();
        box.value = value;
        return box;
    }
}
