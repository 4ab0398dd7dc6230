/*
 * Reacts to each string posted on the event stream according to the kind given at construction;
 * only kind 0 is handled, and every other kind ignores all events.
 */
package unnamed;

import androidx.lifecycle.Observer;

import net.vellatro.activities.HomeActivity;

/**
 * Observer of Analytics.events. Kind 0 (Home): once the TCP server of a master has started, the
 * mode text and the QR code button are shown again.
 */
public final class ActivityLifecycleObserver implements Observer<String> {
    public final int kind;
    public final Object owner;

    public ActivityLifecycleObserver(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onChanged(String event) {
        switch (kind) {
            case 0:
                HomeActivity home = (HomeActivity) owner;
                // initViews runs only for the "TCP_STARTED" event and only once modeTextView is
                // set; other events, or a null view, are ignored.
                if ("TCP_STARTED".equals(event) && home.modeTextView != null) {
                    home.initViews();
                }
                break;
            default:
                break;
        }
    }
}
