// Stand-in for AndroidX customview's ViewDragHelper (library internal, renamed by the original build): isReady = continueSettling(true), applyValue = setDragState.
package unnamed;

public class ViewPropertyCheck {
    public static final int STATE_IDLE = 0;
    public static final int STATE_SETTLING = 2;
    public int dragState;

    public boolean isReady() {
        return dragState == STATE_SETTLING;
    }

    public void applyValue(int state) {
        dragState = state;
    }
}
