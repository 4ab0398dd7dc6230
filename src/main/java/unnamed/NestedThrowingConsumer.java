package unnamed;

public final class NestedThrowingConsumer implements Callback {

    public static final NestedThrowingConsumer INSTANCE = new NestedThrowingConsumer();

    @Override
    public final void accept(Object value, Object other) {
        throw Exceptions.unsupported(value);
    }

    static {
        StringUtils.register(StringUtils.annotate(ProtoMessageTwo.class, StringUtils.withIndex(StringUtils.annotate(ProtoMessageTwo.class, StringUtils.withIndex(StringUtils.annotate(ProtoMessageTwo.class, StringUtils.withIndex(StringUtils.annotate(ProtoMessageTwo.class, StringUtils.withIndex(StringUtils.annotate(ProtoMessageTwo.class, StringUtils.withIndex(StringUtils.annotate(ProtoMessageTwo.class, new ProtoFieldFactoryTwo(1)), 2)), 3)), 4)), 5)), 6)));
    }
}
