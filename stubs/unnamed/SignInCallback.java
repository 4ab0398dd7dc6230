// Stand-in for Play services' SignInCoordinator callback (library internal, renamed by the original build).
package unnamed;

public interface SignInCallback {
    void dispatch(AppEvent result);
}
