// Stand-in for Play services' BaseGmsClient.ConnectionProgressReportCallbacks (library internal, renamed by the original build).
package unnamed;

public interface SyncPoster {
    void postEvent(AppEvent result);
}
