// Stand-in for CameraX's Api34Impl (library internal).
package unnamed;

import android.content.Context;

public final class ApiUtils {
    private ApiUtils() {
    }

    public static int getDeviceId(Context context) {
        return context.getDeviceId();
    }
}
