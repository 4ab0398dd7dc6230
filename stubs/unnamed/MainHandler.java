// Stand-in for a library's main-thread Handler (library internal).
package unnamed;

import android.os.Handler;
import android.os.Looper;

public class MainHandler extends Handler {
    public MainHandler() {
        super(Looper.getMainLooper());
    }
}
