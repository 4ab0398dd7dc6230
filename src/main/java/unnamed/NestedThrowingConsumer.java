/*
 * Singleton callback whose accept always throws what Exceptions.unsupported builds from the first
 * argument. At class load it registers annotate calls nested six deep, wrapped with indexes 2 to 6
 * around FieldTagValue(1).
 */
package unnamed;

public final class NestedThrowingConsumer implements Callback {

    public static final NestedThrowingConsumer INSTANCE = new NestedThrowingConsumer();

    @Override
    public final void accept(Object value, Object other) {
        throw Exceptions.unsupported(value);
    }

    static {
        StringUtils.register(StringUtils.annotate(FieldTag.class, StringUtils.withIndex(StringUtils.annotate(FieldTag.class, StringUtils.withIndex(StringUtils.annotate(FieldTag.class, StringUtils.withIndex(StringUtils.annotate(FieldTag.class, StringUtils.withIndex(StringUtils.annotate(FieldTag.class, StringUtils.withIndex(StringUtils.annotate(FieldTag.class, new FieldTagValue(1)), 2)), 3)), 4)), 5)), 6)));
    }
}
