// Stand-in for the activity's androidx.lifecycle.LifecycleRegistry as HomeActivity's written-out LiveData.observe reads it (field state, addObserver).
package unnamed;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public final class LifecycleRegistryView implements LifecycleEventObserver {
    public final Lifecycle lifecycle;
    public Lifecycle.State state;

    public LifecycleRegistryView(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
        this.state = lifecycle.getCurrentState();
        lifecycle.addObserver(this);
    }

    public void addObserver(LifecycleObserver observer) {
        lifecycle.addObserver(observer);
    }

    public void removeObserver(LifecycleObserver observer) {
        lifecycle.removeObserver(observer);
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // The state is copied only when this observer is called, so it can lag a
        // LifecycleRegistry, which sets its state before notifying observers.
        state = lifecycle.getCurrentState();
    }
}
