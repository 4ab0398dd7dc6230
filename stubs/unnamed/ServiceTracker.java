// Stand-in for Play services' ConnectionTracker (library internal).
package unnamed;

import android.content.Context;
import android.content.ServiceConnection;

public class ServiceTracker {
    public void unbindService(Context context, ServiceConnection connection) {
        context.unbindService(connection);
    }
}
