/*
 * Keeps four int fields and two float lists. setCount and setValue also set bits 0x1 and 0x2 in
 * bitField0 to mark those fields as written. Each float list starts as the shared
 * FloatArrayStore.EMPTY and is replaced by a mutable, larger copy the first time it is added to,
 * so the shared store is never appended to. A single default instance is built and registered in
 * the static initializer, and dispatch() returns it, fresh instances, a ChannelImpl or a
 * RawMessageInfo depending on the operation code.
 */
package unnamed;

import java.util.Arrays;

/**
 * Message with integer fields and two float lists.
 */
public final class SampleMessage extends ConfigHandle implements ChannelListener {

    /**
     * setCount sets bit 0x1 and setValue sets bit 0x2. No shown code clears them.
     */
    private int bitField0;

    private int value;

    public static void setValue(SampleMessage message, int value) {
        message.bitField0 |= 0x00000002;
        message.value = value;
    }

    /**
     * Shared starting value. addFloatsA copies it before appending whenever it is not marked
     * mutable.
     */
    private FloatSequence floatsA =
            FloatArrayStore.EMPTY;

    public static void addFloatsA(SampleMessage message, float value) {
        FloatSequence list = message.floatsA;
        if (!((ListBase) list).mutable) {
            // Replace the shared list with a mutable copy that has room to grow.
            FloatArrayStore current = (FloatArrayStore) list;
            int size = current.size;
            int capacity;
            // A new capacity is 10 for an empty list and double the size otherwise, so 4 elements
            // grow to room for 8.
            if (size == 0) {
                capacity = 10;
            } else {
                capacity = size + size;
            }
            // Doubling a size above Integer.MAX_VALUE / 2 wraps to a negative number.
            // CapacityErrors.overflow() is then called and the value is not added.
            if (capacity < size) {
                CapacityErrors.overflow();
                return;
            }
            // The copied array is longer but keeps the old size, so only the existing elements
            // count. The previous list is left unchanged.
            message.floatsA = new FloatArrayStore(Arrays.copyOf(current.elements, capacity), current.size, true);
        }
        ((FloatArrayStore) message.floatsA).append(value);
    }

    private FloatSequence floatsB =
            FloatArrayStore.EMPTY;

    /**
     * Same copy-on-first-add growth as addFloatsA, applied to floatsB.
     */
    public static void addFloatsB(SampleMessage message, float value) {
        FloatSequence list = message.floatsB;
        if (!((ListBase) list).mutable) {
            // Replace the shared list with a mutable copy that has room to grow.
            FloatArrayStore current = (FloatArrayStore) list;
            int size = current.size;
            int capacity;
            if (size == 0) {
                capacity = 10;
            } else {
                capacity = size + size;
            }
            if (capacity < size) {
                CapacityErrors.overflow();
                return;
            }
            message.floatsB = new FloatArrayStore(Arrays.copyOf(current.elements, capacity), current.size, true);
        }
        ((FloatArrayStore) message.floatsB).append(value);
    }

    private int count;

    public static void setCount(SampleMessage message, int value) {
        message.bitField0 |= 0x00000001;
        message.count = value;
    }

    private int otherValue;

    private int otherCount;

    /**
     * Returns whatever builder() on the default instance gives, cast to ChannelImpl.
     */
    public static ChannelImpl getDefaultInstance() {
        return (ChannelImpl) DEFAULT_INSTANCE.builder();
    }

    private static final SampleMessage DEFAULT_INSTANCE;

    static {
        // Created and registered during class initialization, before any static method can use it.
        SampleMessage defaultInstance = new SampleMessage();
        DEFAULT_INSTANCE = defaultInstance;
        registerDefault(SampleMessage.class, defaultInstance);
    }

    /**
     * Returns the object the message runtime asks for with the given operation code.
     */
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    public final Object dispatch(int methodToInvoke, ConfigHandle arg) {
        // Codes start at 1, so code 1 is case 0. Codes 3 through 6 give the info object with its
        // seven-entry table, a new instance, a new ChannelImpl and the default instance. Any code
        // outside 1 to 6 returns null.
        switch (methodToInvoke - 1) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2: {
                Object[] objects =
                        new Object[]{
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                ""
                        };
                return new RawMessageInfo(
                        DEFAULT_INSTANCE, "", objects);
            }
            case 3:
                return new SampleMessage();
            case 4:
                return new ChannelImpl(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
        }
        return null;
    }
}
