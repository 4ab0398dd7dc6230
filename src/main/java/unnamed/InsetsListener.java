/*
 * Window-insets listener whose kind selects the handling; unknown kinds return the insets
 * unchanged so child views still receive them.
 */
package unnamed;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Window insets listeners. Kind 6: pads the screen's root view by the system bars and cutout
 * (edge-to-edge display).
 */
public final class InsetsListener implements OnApplyWindowInsetsListener {
    public final int kind;

    public InsetsListener(int kind) {
        this.kind = kind;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        switch (kind) {
            case 6: {
                // The combined mask gives, on each edge, the larger of the system bars and the
                // cutout, and that becomes the padding; CONSUMED then keeps child views from
                // padding themselves again.
                androidx.core.graphics.Insets bars = insets.getInsets(
                        WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
                view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
                return WindowInsetsCompat.CONSUMED;
            }
            default:
                return insets;
        }
    }
}
