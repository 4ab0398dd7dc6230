// Stand-in for AndroidX customview's ViewDragHelper (library internal).
package unnamed;

public class DragHelper {
    public static final int STATE_IDLE = 0;
    public static final int STATE_SETTLING = 2;
    public int dragState;

    // True while the captured view is still settling.
    public boolean continueSettling() {
        // Only compares the state; ViewDragHelper's continueSettling also advances the scroller,
        // moves the view and returns to idle when done.
        return dragState == STATE_SETTLING;
    }

    public void setDragState(int state) {
        dragState = state;
    }
}
