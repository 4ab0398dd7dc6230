// Stand-in for AndroidX core's AutoScrollHelper with its ScrollAnimationRunnable state (library internal).
package unnamed;

import android.widget.ListView;

public class ScrollHolder {
    public boolean running;
    public boolean firstFrame;
    public boolean needsCancel;
    public final ScrollState state = new ScrollState();
    public PopupListView view;
    public ListView listView;

    public ScrollHolder(PopupListView view) {
        this.view = view;
        this.listView = view;
    }

    // The list can scroll further in the direction of the current velocity.
    public boolean isScrollable() {
        int direction = (int) Math.signum(state.velocity);
        return direction != 0 && listView.canScrollList(direction);
    }
}
