// Stand-in for a listener that stands for several library listeners (firebase deferred handler; LiveData's ObserverWrapper).
package unnamed;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

public abstract class ValueListener {
    public ValueHolder holder;
    public Observer observer;
    public boolean active;
    public int lastVersion = -1;

    // Without a lifecycle an observer is always active.
    public boolean shouldBeActive() {
        return true;
    }

    public boolean isAttachedTo(LifecycleOwner owner) {
        return false;
    }

    public void detachObserver() {
    }

    /**
     * Keeps no count of active observers, so LiveData's onActive and onInactive hooks have no
     * counterpart here.
     */
    public void activeStateChanged(boolean newActive) {
        if (newActive == active) {
            return;
        }
        active = newActive;
        if (active) {
            holder.dispatch(this);
        }
    }
}
