/*
 * Holds a public static flag, a counter and a lock object, with no instance state.
 */
package unnamed;

public abstract class SharedState {

    public static boolean initialized;
    public static int count;
    public static final Object lock = new Object();
}
