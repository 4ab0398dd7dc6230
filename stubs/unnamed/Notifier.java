// Stand-in for Play services' OnCompleteListener callback method (library internal).
package unnamed;

public interface Notifier {
    void deliver(TaskSource task);
}
