/*
 * Singleton callback that ignores the value and throws whatever Exceptions.propagate builds from
 * the error; loading the class registers a field tag.
 */
package unnamed;

public final class RethrowingCallback implements Callback {
    public static final RethrowingCallback INSTANCE = new RethrowingCallback();

    static {
        CommonUtils.register(CommonUtils.fieldOf(FieldTag.class, CommonUtils.tagOf(CommonUtils.fieldOf(FieldTag.class, new FieldTagValue(1)), 2)));
    }

    @Override
    public void accept(Object e, Object value) {
        throw Exceptions.propagate(e);
    }
}
