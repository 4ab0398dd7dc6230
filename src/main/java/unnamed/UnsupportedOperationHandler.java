package unnamed;

/**
 * Callback whose accept always throws the throwable Exceptions.unsupported builds from the
 * argument, so it never returns.
 */
public final class UnsupportedOperationHandler implements Callback {
  public static final UnsupportedOperationHandler INSTANCE = new UnsupportedOperationHandler();

  static {
    Class<FieldTag> tagClass = FieldTag.class;
    AnnotationChain.build(
        AnnotationChain.link(
            FieldTag.class,
            AnnotationChain.tag(
                AnnotationChain.link(tagClass, new FieldTagValue(1)),
                2)));
  }

  @Override
  public void accept(Object arg, Object context) {
    throw Exceptions.unsupported(arg);
  }
}
