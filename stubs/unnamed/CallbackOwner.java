// Stand-in for a Play services handler-callback owner (library internal).
package unnamed;

public class CallbackOwner {
    public final Object lock = new Object();
}
