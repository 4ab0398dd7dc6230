// Stand-in for RecyclerView's DefaultItemAnimator (library internal).
package unnamed;

import java.util.ArrayList;

public class DefaultItemAnimator {
    // Running remove and add animations.
    public final ArrayList removeAnimations = new ArrayList();
    public final ArrayList addAnimations = new ArrayList();
    public final ArrayList finished = new ArrayList();
    public Runnable onAllFinished;

    public final void dispatchAnimationFinished(ViewHolderInfo item) {
        // Only records the item, where RecyclerView also notifies the animator's listener.
        finished.add(item);
    }

    public final void dispatchFinishedWhenDone() {
        if (removeAnimations.isEmpty() && addAnimations.isEmpty() && onAllFinished != null) {
            onAllFinished.run();
        }
    }
}
