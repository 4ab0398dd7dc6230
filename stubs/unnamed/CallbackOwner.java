// Stand-in for a Play services handler-callback owner (library internal, renamed by the original build).
package unnamed;

public class CallbackOwner {
    public final Object lock = new Object();
}
