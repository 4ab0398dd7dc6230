// Stand-in for RecyclerView's DefaultItemAnimator (library internal, renamed by the original build).
package unnamed;

import java.util.ArrayList;

public class vx {
    // Running remove (q) and add (o) animations.
    public final ArrayList q = new ArrayList();
    public final ArrayList o = new ArrayList();
    public final ArrayList finished = new ArrayList();
    public Runnable onAllFinished;

    // dispatchAnimationFinished
    public final void c(ViewHolderInfo item) {
        finished.add(item);
    }

    // dispatchFinishedWhenDone
    public final void i() {
        if (q.isEmpty() && o.isEmpty() && onAllFinished != null) {
            onAllFinished.run();
        }
    }
}
