// Stand-in for Play services' Api.Client, service side (library internal, renamed by the original build).
package unnamed;

import java.util.Set;

public interface ClientBroker extends ClientHandle {
    boolean requiresSignIn();

    void getRemoteService(AccountAccessor accessor, Set scopes);

    Set getScopes();

    void disconnect(String reason);
}
