// Stand-in for ML Kit's internal utilities (library internal).
package unnamed;

import android.content.Context;

public final class MlUtils {
    private MlUtils() {
    }

    // The decoder ships inside the app (bundled model) when ZXing is on the class path.
    public static boolean isBundled() {
        try {
            Class.forName("com.google.zxing.MultiFormatReader");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    // The app's identity as the log events carry it.
    public static String describe(Context context) {
        return context.getPackageName();
    }
}
