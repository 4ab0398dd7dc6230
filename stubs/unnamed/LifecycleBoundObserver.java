// Stand-in for androidx.lifecycle's LiveData.LifecycleBoundObserver (library internal).
package unnamed;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

public class LifecycleBoundObserver extends ValueListener implements LifecycleEventObserver {
    public final LifecycleOwner owner;

    public LifecycleBoundObserver(ValueHolder holder, LifecycleOwner owner, Observer observer) {
        this.holder = holder;
        this.owner = owner;
        this.observer = observer;
    }

    @Override
    public boolean shouldBeActive() {
        return owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        Lifecycle.State state = owner.getLifecycle().getCurrentState();
        if (state == Lifecycle.State.DESTROYED) {
            holder.removeObserver(observer);
            return;
        }
        Lifecycle.State previous = null;
        while (previous != state) {
            previous = state;
            activeStateChanged(shouldBeActive());
            state = owner.getLifecycle().getCurrentState();
        }
    }

    @Override
    public boolean isAttachedTo(LifecycleOwner other) {
        return owner == other;
    }

    @Override
    public void detachObserver() {
        owner.getLifecycle().removeObserver(this);
    }
}
