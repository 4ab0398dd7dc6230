// Stand-in for AppCompat's ActionBarContextView (only the members the app uses; AppCompat is not a dependency).
package androidx.appcompat.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import unnamed.PopupHost;

public class ActionBarContextView extends LinearLayout {
    // The menu presenter and whether the title may be dropped.
    public PopupHost mActionMenuPresenter;
    public boolean mTitleOptional;
    private CharSequence title;
    private CharSequence subtitle;
    private View customView;

    public ActionBarContextView(Context context) {
        super(context);
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setTitle(CharSequence title) {
        // Only keeps the text; AppCompat's bar also builds its own title views to show it.
        this.title = title;
    }

    public CharSequence getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(CharSequence subtitle) {
        this.subtitle = subtitle;
    }

    public void setCustomView(View view) {
        if (customView != null) {
            removeView(customView);
        }
        customView = view;
        if (view != null) {
            addView(view);
        }
    }

    public void setTitleOptional(boolean optional) {
        mTitleOptional = optional;
    }

    // Ends the action mode's views: the bar holds nothing afterwards.
    public void reset() {
        removeAllViews();
    }
}
