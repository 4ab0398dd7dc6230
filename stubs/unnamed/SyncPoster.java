// Stand-in for Play services' BaseGmsClient.ConnectionProgressReportCallbacks (library internal).
package unnamed;

public interface SyncPoster {
    void postEvent(AppEvent result);
}
