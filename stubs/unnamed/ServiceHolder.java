// Stand-in for Play services' SignInCoordinator (library internal).
package unnamed;

import java.util.Set;

public class ServiceHolder {
    public ClientHandle client;
    public TicketDatabase connection;
    public Set scopes;
    public SignInCallback bus;
}
