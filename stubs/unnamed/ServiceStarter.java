// Stand-in for AndroidX core's ContextCompat.Api26Impl.startForegroundService (library internal, renamed by the original build).
package unnamed;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

public final class ServiceStarter {
    private ServiceStarter() {
    }

    public static void start(Context context, Intent intent) {
        ContextCompat.startForegroundService(context, intent);
    }
}
