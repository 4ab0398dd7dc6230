// Stand-in for Play services' GoogleApiManager connection callback (library internal).
package unnamed;

public interface ClientCallback {
    void onFailure(AppEvent result, Exception exception);
}
