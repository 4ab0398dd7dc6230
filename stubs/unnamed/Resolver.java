// Stand-in for a ProcessCameraProvider Kotlin lambda of CameraX (library internal); kind 5 gives the provider singleton.
package unnamed;

import java.util.function.Function;

public class Resolver implements Function<Object, Object> {
    public final int kind;

    public Resolver(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object input) {
        switch (kind) {
            case 5:
                return CameraProviderHolder.INSTANCE;
            default:
                throw new IllegalStateException("Resolver: kind " + kind);
        }
    }
}
