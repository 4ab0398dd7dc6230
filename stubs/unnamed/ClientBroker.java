// Stand-in for Play services' Api.Client, service side (library internal).
package unnamed;

import java.util.Set;

public interface ClientBroker extends ClientHandle {
    boolean requiresSignIn();

    void getRemoteService(AccountAccessor accessor, Set scopes);

    Set getScopes();

    void disconnect(String reason);
}
