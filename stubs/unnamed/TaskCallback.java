// Stand-in for Play services Tasks' internal completion-listener interface (library internal).
package unnamed;

public interface TaskCallback {
    void onComplete(TaskSource task);
}
