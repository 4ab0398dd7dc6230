// Stand-in for datatransport's TransportBackend (library type under the original build's name).
package unnamed;

public interface TransportBackend {
}
