// Stand-in for datatransport's EventInternal (library internal, renamed by the original build).
package unnamed;

public class EventPayload {
    public final String name;
    public final byte[] payload;

    public EventPayload(String name, byte[] payload) {
        this.name = name;
        this.payload = payload;
    }
}
