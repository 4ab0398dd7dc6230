package unnamed;

public final class ThrowingConsumer implements Callback {

    public static final ThrowingConsumer INSTANCE = new ThrowingConsumer();

    @Override
    public final void accept(Object value, Object other) {
        throw Exceptions.unsupported(value);
    }

    static {
        StringUtils.register(StringUtils.annotate(ProtoMessageTwo.class, StringUtils.withIndex(StringUtils.annotate(ProtoMessageTwo.class, StringUtils.withIndex(StringUtils.annotate(ProtoMessageTwo.class, new ProtoFieldFactoryTwo(1)), 2)), 3)));
    }

}
