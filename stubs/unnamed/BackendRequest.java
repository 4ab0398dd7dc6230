// Stand-in for datatransport's TransportContext (library internal, renamed by the original build).
package unnamed;

public class BackendRequest {
    public final String backendName;

    public BackendRequest(String backendName) {
        this.backendName = backendName;
    }
}
