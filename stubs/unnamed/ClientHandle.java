// Stand-in for Play services' Api.Client (library internal).
package unnamed;

public interface ClientHandle {
    void disconnect();
}
