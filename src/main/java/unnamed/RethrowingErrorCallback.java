package unnamed;

public final class RethrowingErrorCallback implements Callback {
    public static final RethrowingErrorCallback INSTANCE = new RethrowingErrorCallback();

    static {
        CommonUtils.register(CommonUtils.nestedFieldOf(ProtoMessageTwo.class, CommonUtils.nestedTagOf(CommonUtils.nestedFieldOf(ProtoMessageTwo.class, CommonUtils.nestedTagOf(CommonUtils.nestedFieldOf(ProtoMessageTwo.class, CommonUtils.nestedTagOf(CommonUtils.nestedFieldOf(ProtoMessageTwo.class, new ProtoFieldFactoryTwo(1)), 2)), 3)), 4)));
    }

    @Override
    public void accept(Object e, Object value) {
        throw Exceptions.propagate(e);
    }
}
