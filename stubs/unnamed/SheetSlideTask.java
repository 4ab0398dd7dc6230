// Stand-in for Material's BottomSheetBehavior.StateSettlingTracker (library internal).
package unnamed;

public class SheetSlideTask {
    public boolean pending;
    public Object behavior;
    public int targetState;

    public SheetSlideTask(Object behavior) {
        this.behavior = behavior;
    }

    /**
     * Only records the target state, while Material's tracker also posts a runnable to the sheet's
     * view that keeps settling toward it.
     */
    public void settle(int state) {
        targetState = state;
        pending = true;
    }
}
