// Stand-in for androidx.core's ActivityRecreator reflection lookups (library internal).
package unnamed;

import android.os.IBinder;

import java.lang.reflect.Method;

public final class RecreatorHelper {
    public static final Method performStopMethod = find(IBinder.class, boolean.class, String.class);
    public static final Method performStopMethodFallback = find(IBinder.class, boolean.class);

    private RecreatorHelper() {
    }

    private static Method find(Class<?>... parameters) {
        try {
            Method method = Class.forName("android.app.ActivityThread").getDeclaredMethod("performStopActivity", parameters);
            method.setAccessible(true);
            return method;
        } catch (Throwable e) {
            return null;
        }
    }
}
