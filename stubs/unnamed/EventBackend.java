// Stand-in for datatransport's TransportBackend.decorate (library internal, renamed by the original build).
package unnamed;

public interface EventBackend extends TransportBackend {
    EventPayload deliver(EventPayload event);
}
