// Stand-in for Play services' GoogleApiManager connection callback (library internal, renamed by the original build).
package unnamed;

public interface ClientCallback {
    void onFailure(AppEvent result, Exception exception);
}
