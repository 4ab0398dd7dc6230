/*
 * Implements an action mode on top of an ActionBarContextView. Title, subtitle, custom view and
 * the title-optional flag are read from and written to that view, while finishing, preparing and
 * menu item clicks go to the callback holder. Menu changes arriving through onMenuChanged re-run
 * preparation and close any open presenter popup.
 */
package unnamed;

import android.content.Context;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.WeakReference;

public final class ActionModeWrapper extends ActionMode implements MenuCallback {
    /**
     * Weak, so the mode does not keep a detached custom view reachable; null when no view is set.
     */
    public WeakReference customViewRef;
    public boolean finished;
    public MenuBuilder menu;
    public ActionBarContextView contextView;
    public Context context;
    public ActionModeCallbackHolder callback;

    @Override
    public void finish() {
        // The flag makes finish idempotent, so the callback hears about the end of the mode at
        // most once.
        if (!finished) {
            finished = true;
            callback.onActionModeFinished(this);
        }
    }

    @Override
    public View getCustomView() {
        WeakReference customViewRef = this.customViewRef;
        View result = null;
        if (customViewRef != null) {
            // Can still yield null if the view was garbage-collected after it was set.
            result = (View) customViewRef.get();
        }
        return result;
    }

    @Override
    public MenuBuilder getMenu() {
        return menu;
    }

    @Override
    public void onMenuChanged(MenuBuilder menu) {
        // Re-runs the callback's prepare step for the new menu contents, then dismisses the
        // presenter's popup if one exists.
        invalidate();
        final PopupHost popup = contextView.mActionMenuPresenter;
        if (popup != null) {
            popup.dismiss();
        }
    }

    @Override
    public MenuInflater getMenuInflater() {
        return new ActionModeInflater(contextView.getContext());
    }

    @Override
    public CharSequence getSubtitle() {
        return contextView.getSubtitle();
    }

    @Override
    public CharSequence getTitle() {
        return contextView.getTitle();
    }

    @Override
    public void invalidate() {
        callback.onActionModePrepared(this, menu);
    }

    @Override
    public boolean isTitleOptional() {
        return contextView.mTitleOptional;
    }

    @Override
    public void setCustomView(View view) {
        contextView.setCustomView(view);
        WeakReference weakReference;
        if (view != null) {
            weakReference = new WeakReference(view);
        } else {
            weakReference = null;
        }
        customViewRef = weakReference;
    }

    @Override
    public void setSubtitle(int resId) {
        setSubtitle(context.getString(resId));
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        contextView.setSubtitle(subtitle);
    }

    @Override
    public void setTitle(int resId) {
        setTitle(context.getString(resId));
    }

    @Override
    public void setTitle(CharSequence title) {
        contextView.setTitle(title);
    }

    @Override
    public void setTitleOptional(boolean optional) {
        // Keeps the inherited hint in step with the view's own flag, which isTitleOptional reads
        // back.
        mTitleOptionalHint = optional;
        contextView.setTitleOptional(optional);
    }

    @Override
    public boolean onMenuItemClicked(MenuBuilder menu, MenuItem item) {
        // Assumes the holder's callbackHolder is a MenuCallbackHolder; the cast fails otherwise.
        return ((MenuCallbackHolder) callback.callbackHolder).onMenuItemClicked(this, item);
    }
}
