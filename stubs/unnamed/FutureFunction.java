// Stand-in for CameraX's AsyncFunction (androidx.camera.core.impl.utils.futures, library internal).
package unnamed;

import com.google.common.util.concurrent.ListenableFuture;

public interface FutureFunction {
    ListenableFuture apply(Object input) throws Exception;
}
