// Stand-in for Play services' GmsClientSupervisor connection record (library internal).
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class ServiceRecord implements ServiceConnection {
    public final Map<ServiceConnection, ServiceConnection> clients = new HashMap<>();
    public final ServiceSupervisor supervisor;
    public final ServiceKey config;
    public boolean bound;
    public int state = 2;
    public ComponentName componentName;
    public IBinder binder;

    public ServiceRecord(ServiceSupervisor supervisor, ServiceKey config) {
        this.supervisor = supervisor;
        this.config = config;
    }

    /**
     * No lock is held here; the library updates the record under the supervisor's map lock and
     * removes its pending timeout message.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        componentName = name;
        binder = service;
        state = 1;
        for (ServiceConnection client : clients.values()) {
            client.onServiceConnected(name, service);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        componentName = name;
        binder = null;
        state = 2;
        for (ServiceConnection client : clients.values()) {
            client.onServiceDisconnected(name);
        }
    }
}
