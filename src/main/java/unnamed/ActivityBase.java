/*
 * Gives list screens the inherited progressTracker under the name progress; both fields refer to
 * the same object.
 */
package unnamed;

/**
 * Base of the list screens (representations, badge tickets, ticket choice).
 */
public abstract class ActivityBase extends BaseActivity {
    public final ExportProgress progress = progressTracker;
    // Set once a synchronisation summary has been shown.
    public Boolean synced = Boolean.FALSE;
}
