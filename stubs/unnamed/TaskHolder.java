// Stand-in for Play services' TaskCompletionSource (library internal).
package unnamed;

public class TaskHolder {
    public final TaskSource task = new TaskSource();
}
