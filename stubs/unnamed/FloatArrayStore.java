// Stand-in for protobuf-lite's FloatArrayList (library internal).
package unnamed;

import java.util.Arrays;

public final class FloatArrayStore extends ListBase implements FloatSequence {
    public static final FloatArrayStore EMPTY = new FloatArrayStore(new float[0], 0, false);

    public float[] elements;
    public int size;

    public FloatArrayStore(float[] elements, int size, boolean mutable) {
        super(mutable);
        this.elements = elements;
        this.size = size;
    }

    public void append(float value) {
        if (!mutable) {
            throw new UnsupportedOperationException();
        }
        if (size == elements.length) {
            elements = Arrays.copyOf(elements, size * 3 / 2 + 1);
        }
        elements[size++] = value;
    }
}
