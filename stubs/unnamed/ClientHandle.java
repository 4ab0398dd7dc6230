// Stand-in for Play services' Api.Client (library internal, renamed by the original build).
package unnamed;

public interface ClientHandle {
    void disconnect();
}
