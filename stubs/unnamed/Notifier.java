// Stand-in for Play services' OnCompleteListener callback method (library internal, renamed by the original build).
package unnamed;

public interface Notifier {
    void deliver(TaskSource task);
}
