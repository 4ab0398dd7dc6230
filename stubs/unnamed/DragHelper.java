// Stand-in for androidx.customview's ViewDragHelper (library internal, renamed by the original build).
package unnamed;

public interface DragHelper {
    // True while the captured view is still settling.
    boolean continueSettling();
}
