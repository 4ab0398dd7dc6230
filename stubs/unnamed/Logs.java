// Stand-in for CameraX's Logger (library internal).
package unnamed;

import android.util.Log;

public final class Logs {
    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void report(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
