/*
 * Shared base that sets app from the Application, records itself as app.currentActivity on each
 * resume, and closes the progress window on destroy. loadRepresentations sets up progressTracker,
 * marks it active and starts LoadTracksTask on a new thread. Message 0 on the main-thread handler
 * refreshes that window. Subclasses override isImportEnabled, setButtonsEnabled and
 * onOperationDone.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import net.vellatro.classes.FApplication;

/**
 * Base of the screens that import tickets, sync or show a progress window.
 */
public abstract class BaseActivity extends AppActivity {
    public FApplication app;
    // Main-thread handler; message 0 refreshes the progress window.
    public final Handler handler = new Handler(Looper.getMainLooper(), this::handleMessage);
    /**
     * Built during field initialisation with this activity, and closed in onDestroy.
     */
    public final ExportProgress progressTracker = new ExportProgress(this);
    // Cleared by the offline sync (SyncRunnable) when it ends.
    public final AtomicBoolean busy = new AtomicBoolean();
    // Representations whose tickets loadRepresentations imports.
    public final ArrayList<Ticket> selectedRepresentations = new ArrayList<>();
    public LifecycleRegistryView lifecycleRegistry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // app is set before super.onCreate, so subclass code and anything the base runs during
        // creation can use it.
        app = (FApplication) getApplication();
        lifecycleRegistry = new LifecycleRegistryView(getLifecycle());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume, so the field points to the screen that was last brought to the
        // front.
        app.currentActivity = this;
    }

    @Override
    protected void onDestroy() {
        // Closed before super.onDestroy, so the window is gone before the activity is torn down.
        progressTracker.close();
        super.onDestroy();
    }

    /**
     * Messages with any code other than 0 return false and fall through to the Handler's default
     * handling.
     */
    private boolean handleMessage(Message message) {
        if (message.what == 0) {
            progressTracker.refresh();
            return true;
        }
        return false;
    }

    /**
     * Imports the tickets of selectedRepresentations on a worker thread (LoadTracksTask) behind the
     * progress window; synchro asks for the changes since the last sync. Then the activity
     * finishes (finishWhenDone) or, for the representations list, shows the summary.
     */
    public void loadRepresentations(boolean finishWhenDone, boolean synchro) {
        // When imports are off nothing is loaded, but a caller that asked for finishWhenDone still
        // gets the screen closed.
        if (!isImportEnabled()) {
            if (finishWhenDone) {
                finish();
            }
            return;
        }
        progressTracker.title = synchro ? "Synchronisation" : "Importation des billets";
        progressTracker.message = "";
        // The window starts at 0 out of 100 and is shown before the worker starts, so the first
        // progress update has a visible target.
        progressTracker.setMax(100);
        progressTracker.setProgress(0);
        progressTracker.setActive(true);
        new Thread(new LoadTracksTask(this, synchro, progressTracker, true, finishWhenDone, this)).start();
    }

    /**
     * Allows imports by default; a subclass may return false to skip them.
     */
    public boolean isImportEnabled() {
        return true;
    }

    /**
     * Empty here; screens that have buttons override it.
     */
    public void setButtonsEnabled(Boolean enabled) {
    }

    // Called when the progress window closes.
    public void onOperationDone(Boolean success) {
    }

    public ActivityResultLauncher<Intent> registerForResult(ActivityResultCallback<ActivityResult> callback,
                                                           ActivityResultContract<Intent, ActivityResult> contract) {
        return registerForActivityResult(contract, callback);
    }
}
