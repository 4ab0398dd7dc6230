// Stand-in for androidx.core's ViewCompat insets calls (library internal, renamed by the original build).
package unnamed;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;

public final class InsetsHelper {
    private InsetsHelper() {
    }

    public static void setInsetsListener(View view, OnApplyWindowInsetsListener listener) {
        ViewCompat.setOnApplyWindowInsetsListener(view, listener);
    }

    public static void requestInsets(View view) {
        ViewCompat.requestApplyInsets(view);
    }
}
