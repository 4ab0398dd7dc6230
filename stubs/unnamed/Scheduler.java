// Stand-in for the executor type of CameraX's CameraXExecutors under the name the original build gave it.
package unnamed;

import java.util.concurrent.Executor;

public interface Scheduler extends Executor {
}
