// Stand-in for Play services' GoogleApiManager (library internal).
package unnamed;

import android.os.Handler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppContext {
    public final Handler handler;
    // ClientKey -> SessionManager
    public final Map sessions = new ConcurrentHashMap();
    // ClientKey -> ClientCallback
    public final Map clients = new ConcurrentHashMap();

    public AppContext(Handler handler) {
        this.handler = handler;
    }
}
