// Stand-in for AppCompat's ActionMenuView, with only the field mPresenter the app reads.
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.LinearLayout;

import unnamed.PopupHost;

public class ActionMenuView extends LinearLayout {
    public PopupHost mPresenter;

    public ActionMenuView(Context context) {
        super(context);
    }
}
