// Stand-in for a Play services logger (library internal).
package unnamed;

import android.util.Log;

public class GmsLogger {
    public final String tag;

    public GmsLogger(String tag) {
        this.tag = tag;
    }

    public void info(String message) {
        Log.i(tag, message);
    }
}
