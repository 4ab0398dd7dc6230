/*
 * Singleton callback whose accept never returns normally: it throws whatever Exceptions.propagate
 * builds from the error and ignores the value.
 */
package unnamed;

public final class RethrowingErrorCallback implements Callback {
    public static final RethrowingErrorCallback INSTANCE = new RethrowingErrorCallback();

    static {
        // Registers a four-level nested field tag once, when the class loads.
        CommonUtils.register(CommonUtils.nestedFieldOf(FieldTag.class, CommonUtils.nestedTagOf(CommonUtils.nestedFieldOf(FieldTag.class, CommonUtils.nestedTagOf(CommonUtils.nestedFieldOf(FieldTag.class, CommonUtils.nestedTagOf(CommonUtils.nestedFieldOf(FieldTag.class, new FieldTagValue(1)), 2)), 3)), 4)));
    }

    @Override
    public void accept(Object e, Object value) {
        throw Exceptions.propagate(e);
    }
}
