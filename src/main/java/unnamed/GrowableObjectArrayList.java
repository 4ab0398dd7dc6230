/*
 * A random-access list of objects kept in an array. The first elementCount slots hold the elements
 * and the remaining slots are spare capacity. Every mutating method first calls the inherited
 * ensureMutable and then bumps modCount. EMPTY is a shared, non-mutable, zero-length instance, and
 * mutableCopyOf gives an editable copy with room to grow.
 */
package unnamed;

import java.util.Arrays;
import java.util.RandomAccess;

public final class GrowableObjectArrayList extends AbstractGuardedList implements RandomAccess {

    public static final GrowableObjectArrayList EMPTY = new GrowableObjectArrayList(new Object[0], 0, false);
    public Object[] elements;
    public int elementCount;

    public GrowableObjectArrayList(Object[] elements, int elementCount, boolean isMutable) {
        super(isMutable);
        this.elements = elements;
        this.elementCount = elementCount;
    }

    @Override
    public final CopyableList mutableCopyOf(int capacity) {
        // A capacity below the current count would drop elements, so ErrorHelper.fail is called
        // instead. Otherwise the array is copied and the spare slots are padded with null.
        if (capacity >= this.elementCount) {
            return new GrowableObjectArrayList(Arrays.copyOf(this.elements, capacity), this.elementCount, true);
        }
        ErrorHelper.fail();
        return null;
    }

    @Override
    public final void add(int index, Object obj) {
        ensureMutable();
        // index may equal elementCount, which appends.
        if (index >= 0 && index <= this.elementCount) {
            int shiftedIndex = index + 1;
            Object[] array = this.elements;
            int size = this.elementCount;
            if (size < array.length) {
                System.arraycopy(array, index, array, shiftedIndex, size - index);
            } else {
                // When the array is full it grows to size*3/2+1, and the prefix and suffix are
                // copied around a one-slot gap. Example: size 4 and index 1 give length 7; element
                // 0 goes to slot 0, elements 1..3 go to slots 2..4, and the new value fills slot
                // 1.
                Object[] grown = new Object[(size * 3) / 2 + 1];
                System.arraycopy(array, 0, grown, 0, index);
                System.arraycopy(this.elements, index, grown, shiftedIndex, this.elementCount - index);
                this.elements = grown;
            }
            this.elements[index] = obj;
            this.elementCount++;
            this.modCount++;
            return;
        }
        ErrorHelper.outOfBounds(StringUtils.concat("Index:", index, ", Size:", this.elementCount));
    }

    public final void checkIndex(int index) {
        if (index >= 0 && index < this.elementCount) {
            return;
        }
        ErrorHelper.outOfBounds(StringUtils.concat("Index:", index, ", Size:", this.elementCount));
    }

    @Override
    public final Object get(int index) {
        checkIndex(index);
        return this.elements[index];
    }

    @Override
    public final Object remove(int index) {
        ensureMutable();
        checkIndex(index);
        Object[] array = this.elements;
        Object removed = array[index];
        int size = this.elementCount;
        // Removing the last element needs no shift; otherwise the tail moves left by one.
        if (index < size - 1) {
            System.arraycopy(array, index + 1, array, index, (size - index) - 1);
        }
        this.elementCount--;
        this.modCount++;
        return removed;
    }

    @Override
    public final Object set(int index, Object obj) {
        ensureMutable();
        checkIndex(index);
        Object[] array = this.elements;
        Object previous = array[index];
        array[index] = obj;
        // Replacing an element also counts as a modification here.
        this.modCount++;
        return previous;
    }

    @Override
    public final int size() {
        return this.elementCount;
    }

    @Override
    public final boolean add(Object obj) {
        ensureMutable();
        int size = this.elementCount;
        Object[] array = this.elements;
        if (size == array.length) {
            // Same growth rule as insertion, so a zero-length array grows to length 1.
            this.elements = Arrays.copyOf(array, ((size * 3) / 2) + 1);
        }
        Object[] current = this.elements;
        int position = this.elementCount;
        this.elementCount = position + 1;
        current[position] = obj;
        this.modCount++;
        return true;
    }
}
