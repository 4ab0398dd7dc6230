// Stand-in for AndroidX core's ContextCompat.getMainExecutor under the name the original build gave it.
package unnamed;

import android.content.Context;

import androidx.core.content.ContextCompat;

import java.util.concurrent.Executor;

public final class ContextUtils {
    private ContextUtils() {
    }

    public static Executor getMainExecutor(Context context) {
        return ContextCompat.getMainExecutor(context);
    }
}
