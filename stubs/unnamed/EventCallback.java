// Stand-in for ML Kit's log-event source (library internal).
package unnamed;

public class EventCallback {
    public final EventBuilder builder;
    public final int kind;

    public EventCallback(EventBuilder builder, int kind) {
        this.builder = builder;
        this.kind = kind;
    }
}
