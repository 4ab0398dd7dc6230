/*
 * A shared Callback whose reject always throws the error that ErrorFactory.unexpected builds from
 * its first argument. Loading the class registers a FieldTag binding with priority 2.
 */
package unnamed;

public final class RejectingHandler implements Callback {

    public static final RejectingHandler INSTANCE = new RejectingHandler();

    static {
        Class<FieldTag> entityClass = FieldTag.class;
        StringUtils.register(StringUtils.bind(FieldTag.class, StringUtils.withPriority(StringUtils.bind(entityClass, new FieldTagValue(1)), 2)));
    }

    @Override
    public final void reject(Object obj, Object obj2) {
        throw ErrorFactory.unexpected(obj);
    }
}
