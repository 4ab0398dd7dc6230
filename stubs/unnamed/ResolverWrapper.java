// Stand-in for the androidx.arch Function adapter around a Kotlin lambda (library internal).
package unnamed;

import java.util.function.Function;

public class ResolverWrapper implements Function<Object, Object> {
    public final Function<Object, Object> resolver;

    public ResolverWrapper(Function<Object, Object> resolver) {
        this.resolver = resolver;
    }

    @Override
    public Object apply(Object input) {
        return resolver.apply(input);
    }
}
