// Stand-in for Play services Tasks' internal completion-listener interface (library internal, renamed by the original build).
package unnamed;

public interface TaskCallback {
    void onComplete(TaskSource task);
}
