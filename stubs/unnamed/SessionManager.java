// Stand-in for Play services' GoogleApiManager client connection (library internal).
package unnamed;

public abstract class SessionManager {
    public GmsLogger logger = new GmsLogger("GoogleApiManager");
    public boolean connected;

    public void reconnect() {
        connected = true;
    }

    public abstract void deliver(AppEvent event);
}
