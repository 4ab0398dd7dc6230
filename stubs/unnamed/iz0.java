// Stand-in for a library singleton that holds the main-thread handler (library internal, renamed by the original build).
package unnamed;

public final class iz0 {
    private static iz0 instance;

    public final MainHandler R = new MainHandler();

    public static synchronized iz0 w0() {
        if (instance == null) {
            instance = new iz0();
        }
        return instance;
    }
}
