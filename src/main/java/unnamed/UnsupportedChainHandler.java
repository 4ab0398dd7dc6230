/*
 * Callback whose accept throws, on every call, what Exceptions.unsupported builds from the
 * argument, so it never returns normally.
 */
package unnamed;

public final class UnsupportedChainHandler implements Callback {
  public static final UnsupportedChainHandler INSTANCE = new UnsupportedChainHandler();

  static {
    Class<FieldTag> tagClass = FieldTag.class;
    Class<FieldTag> outerTagClass = FieldTag.class;
    // Builds a FieldTag annotation chain with FieldTagValue(1) innermost, wrapped by tag 2 and
    // then by tag 3. The result is not stored.
    AnnotationChain.build(
        AnnotationChain.link(
            FieldTag.class,
            AnnotationChain.tag(
                AnnotationChain.link(
                    outerTagClass,
                    AnnotationChain.tag(
                        AnnotationChain.link(tagClass, new FieldTagValue(1)),
                        2)),
                3)));
  }

  @Override
  public void accept(Object arg, Object context) {
    // The context argument is not used.
    throw Exceptions.unsupported(arg);
  }
}
