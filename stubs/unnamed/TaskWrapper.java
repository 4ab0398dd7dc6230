// Stand-in for CameraX futures adapters (library internal): kind 17 turns a Function into an AsyncFunction, kind 21 is the FutureCallback that forgets a failed provider start.
package unnamed;

import java.util.function.Function;

public class TaskWrapper implements FutureFunction, ResultConsumer {
    public final int kind;
    public final Object target;

    public TaskWrapper(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    @SuppressWarnings("unchecked")
    public TaskHandle apply(Object input) {
        if (kind != 17) {
            throw new IllegalStateException("TaskWrapper: kind " + kind + " is no function");
        }
        return FutureUtils.immediate(((Function<Object, Object>) target).apply(input));
    }

    @Override
    public void setValue(Object value) {
    }

    @Override
    public void setFailure(Throwable cause) {
        if (kind == 21) {
            ProviderHolder provider = (ProviderHolder) target;
            synchronized (provider.lock) {
                provider.instanceFuture = null;
                provider.cameraX = null;
            }
        }
    }
}
