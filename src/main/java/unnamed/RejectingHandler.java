package unnamed;

public final class RejectingHandler implements Callback {

    public static final RejectingHandler INSTANCE = new RejectingHandler();

    static {
        Class<ProtoEntity> entityClass = ProtoEntity.class;
        StringUtils.register(StringUtils.bind(ProtoEntity.class, StringUtils.withPriority(StringUtils.bind(entityClass, new ProtoFieldFactory(1)), 2)));
    }

    @Override
    public final void reject(Object obj, Object obj2) {
        throw ErrorFactory.unexpected(obj);
    }
}
