// Stand-in for Play services' TaskCompletionSource (library internal, renamed by the original build).
package unnamed;

public class TaskHolder {
    public final TaskSource task = new TaskSource();
}
