/*
 * Singleton callback whose accept always throws what Exceptions.unsupported builds; at class load
 * it registers annotate calls nested three deep, with indexes 2 and 3.
 */
package unnamed;

public final class ThrowingConsumer implements Callback {

    public static final ThrowingConsumer INSTANCE = new ThrowingConsumer();

    @Override
    public final void accept(Object value, Object other) {
        throw Exceptions.unsupported(value);
    }

    static {
        StringUtils.register(StringUtils.annotate(FieldTag.class, StringUtils.withIndex(StringUtils.annotate(FieldTag.class, StringUtils.withIndex(StringUtils.annotate(FieldTag.class, new FieldTagValue(1)), 2)), 3)));
    }

}
