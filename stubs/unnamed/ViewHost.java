// Stand-in for a View-like poster (library internal, unidentified): posts to the main thread.
package unnamed;

import android.os.Handler;
import android.os.Looper;

public class ViewHost {
    public final Handler handler = new Handler(Looper.getMainLooper());

    public boolean post(Runnable action) {
        return handler.post(action);
    }
}
