// Stand-in for AppCompat's ActionMenuView, with only the shrunk field m0 (mPresenter) the first commit reads.
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.LinearLayout;

import unnamed.PopupHost;

public class ActionMenuView extends LinearLayout {
    public PopupHost m0;

    public ActionMenuView(Context context) {
        super(context);
    }
}
