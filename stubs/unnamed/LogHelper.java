// Stand-in for CameraX's Logger (library internal, renamed by the original build).
package unnamed;

import android.util.Log;

public final class LogHelper {
    private LogHelper() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
