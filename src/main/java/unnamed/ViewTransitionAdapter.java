/*
 * Transition listener for an action-mode context view, with three behaviors chosen by kind; each
 * kind reaches the same host through a different owner type. Kinds 0 and 1 fade the view in: on
 * start the view is made visible, and on end full alpha is restored and the finished animation is
 * cleared. Other kinds hide the view on end, then either dismiss its popup or request insets for
 * its parent, reset the view, clear the animation and request insets for the root view.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.core.view.ViewCompat;

import java.util.WeakHashMap;

public final class ViewTransitionAdapter extends TransitionListenerBase {

    public final int kind;
    public final Object owner;

    public ViewTransitionAdapter(int kind, Object owner) {

        super();
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onTransitionEnd() {
        switch (this.kind) {
            case 0: {
                ActionModeHost host = ((ActionModeStarter) this.owner).host;
                host.contextView.setAlpha(1.0F);
                host.fadeAnimation.setListener(null);
                host.fadeAnimation = null;
                return;
            }
            case 1: {
                ActionModeHost host = (ActionModeHost) this.owner;
                host.contextView.setAlpha(1.0F);
                host.fadeAnimation.setListener(null);
                host.fadeAnimation = null;
                return;
            }
            default: {
                // For other kinds, the owner is a callback holder whose delegate is the host.
                ActionModeHost host = (ActionModeHost) ((ActionModeCallbackHolder) this.owner).delegate;
                host.contextView.setVisibility(View.GONE);
                PopupWindow popup = host.popup;
                // A view shown in a popup is dismissed; otherwise insets are requested again only
                // when the parent is a View.
                if (popup != null) {
                    popup.dismiss();
                } else if (host.contextView.getParent() instanceof View) {
                    View parent = (View) host.contextView.getParent();
                    WeakHashMap views = ViewRegistry.views;
                    ViewCompat.requestApplyInsets(parent);
                }

                host.contextView.reset();
                host.fadeAnimation.setListener(null);
                host.fadeAnimation = null;
                ViewGroup root = host.rootView;
                WeakHashMap views = ViewRegistry.views;
                ViewCompat.requestApplyInsets(root);
                return;
            }
        }
    }

    @Override
    public void onTransitionStart() {
        switch (this.kind) {
            // Kind 0 reaches the host through the starter, while kind 1 receives the host directly
            // as its owner.
            case 0:
                ((ActionModeStarter) this.owner).host.contextView.setVisibility(View.VISIBLE);
                return;
            case 1: {
                ActionModeHost host = (ActionModeHost) this.owner;
                host.contextView.setVisibility(View.VISIBLE);
                // Insets are requested for the parent only when that parent is itself a View.
                if (host.contextView.getParent() instanceof View) {
                    View parent = (View) host.contextView.getParent();
                    WeakHashMap views = ViewRegistry.views;
                    ViewCompat.requestApplyInsets(parent);
                }
                return;
            }
            // Other kinds do nothing on start; all of their work happens on end.
            default:
                return;
        }
    }
}
