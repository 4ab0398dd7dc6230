package unnamed;

/**
 * Every call returns a new box, so boxes are never shared.
 */
public abstract class ValueBoxes {
    public static final BooleanBox ofBoolean(boolean value) {
        BooleanBox BooleanBox = new BooleanBox();
        // Stored as int: 1 for true, 0 for false.
        BooleanBox.value = value ? 1 : 0;
        return BooleanBox;
    }

    public static final IntBox ofInt(int i) {
        IntBox IntBox = new IntBox();
        IntBox.value = i;
        return IntBox;
    }

    public static final ObjectBox ofObject(Object obj) {
        ObjectBox ObjectBox = new ObjectBox();
        ObjectBox.value = obj;
        return ObjectBox;
    }
}
