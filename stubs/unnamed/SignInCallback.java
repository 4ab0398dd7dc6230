// Stand-in for Play services' SignInCoordinator callback (library internal).
package unnamed;

public interface SignInCallback {
    void dispatch(AppEvent result);
}
