// Stand-in for a library singleton that holds the main-thread handler (library internal).
package unnamed;

public final class MainHandlerHolder {
    private static MainHandlerHolder instance;

    public final MainHandler handler = new MainHandler();

    public static synchronized MainHandlerHolder getInstance() {
        if (instance == null) {
            instance = new MainHandlerHolder();
        }
        return instance;
    }
}
