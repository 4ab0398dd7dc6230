// Stand-in for Guava's ListenableFuture under the name the original build gave it (CameraX futures).
package unnamed;

import com.google.common.util.concurrent.ListenableFuture;

public interface PendingFuture extends ListenableFuture {
}
