// Stand-in for CameraX's HandlerScheduledFuture cancel state (library internal).
package unnamed;

import android.os.Handler;

public class HandlerTask {
    public final Handler handler;
    public final RemovableTask removable;

    public HandlerTask(Handler handler, RemovableTask removable) {
        this.handler = handler;
        this.removable = removable;
    }
}
