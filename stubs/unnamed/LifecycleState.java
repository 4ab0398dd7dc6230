// Stand-in for androidx.lifecycle.Lifecycle.State under the name the original build gave it (HomeActivity's inlined LiveData.observe).
package unnamed;

import androidx.lifecycle.Lifecycle;

public final class LifecycleState {
    public static final Lifecycle.State DESTROYED = Lifecycle.State.DESTROYED;

    private LifecycleState() {
    }
}
