// Stand-in for AppCompat's AppCompatDelegateImpl, its action-mode part (library internal).
package unnamed;

import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.appcompat.widget.ActionBarContextView;
import androidx.core.view.ViewPropertyAnimatorCompat;

public class ActionModeHost {
    public ActionBarContextView contextView;
    public PopupWindow popup;
    public ViewGroup rootView;
    public ViewPropertyAnimatorCompat fadeAnimation;
}
