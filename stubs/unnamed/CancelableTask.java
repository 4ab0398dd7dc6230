// Stand-in for a futures timeout-cancel target (library internal).
package unnamed;

import java.util.concurrent.Future;

public class CancelableTask {
    public final Future future;

    public CancelableTask(Future future) {
        this.future = future;
    }

    public boolean cancel(boolean mayInterrupt) {
        return future.cancel(mayInterrupt);
    }
}
