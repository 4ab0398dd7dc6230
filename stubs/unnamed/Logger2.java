// Stand-in for a Play services logger (library internal, renamed by the original build).
package unnamed;

import android.util.Log;

public class Logger2 {
    public final String tag;

    public Logger2(String tag) {
        this.tag = tag;
    }

    public void info(String message) {
        Log.i(tag, message);
    }
}
