// Stand-in for Play services' GmsClientSupervisor implementation (library internal).
package unnamed;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;

/**
 * This class only holds state; the library class also binds and unbinds services.
 */
public class ServiceSupervisor {
    public final HashMap<ServiceKey, ServiceRecord> connections = new HashMap<>();
    public final Context context;
    public final Handler handler;
    public final ServiceTracker tracker = new ServiceTracker();

    public ServiceSupervisor(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }
}
