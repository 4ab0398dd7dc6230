/*
 * Static holder of the single shared ValueHolder for app events; it cannot be instantiated.
 */
package unnamed;

/**
 * Holds the app's event stream, observed by the Home screen.
 */
public final class Analytics {
    public static final ValueHolder events = new ValueHolder();

    private Analytics() {
    }
}
