/*
 * Once the sending dialog is on screen, it disables the positive button, marks the activity busy
 * and starts the database sync. A worker thread then waits for the sync and presses the button on
 * the UI thread. The busy flag is shared, so clearing it elsewhere also ends the wait.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

import net.vellatro.activities.HomeActivity;
import net.vellatro.classes.FApplication;

/**
 * Shown dialog "envoi des billets contrôlés": sends the controls made offline (at most 100 s),
 * then presses the dialog's button, which closes the database and the Home screen.
 */
public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final HomeActivity home;
    public final BaseActivity activity;
    public final AlertDialog dialog;

    public DialogShowListener(HomeActivity home, BaseActivity activity, AlertDialog dialog) {
        this.home = home;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface shownDialog) {
        final Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // The button stays off while sending, so the dialog can't be closed early.
        button.setEnabled(false);
        final FApplication app = home.app;
        activity.busy.set(true);
        app.getDatabase().startSync(app, activity);
        new Thread(() -> {
            long start = System.currentTimeMillis();
            // Polls every 200 ms and stops when busy is cleared, when the sync stops or after
            // 100000 ms; an interrupt also ends the wait.
            try {
                // startSync leaves syncRunning off when it had nothing to send.
                while (activity.busy.get() && app.isSyncRunning() && System.currentTimeMillis() - start < 100000) {
                    Thread.sleep(200);
                }
            } catch (InterruptedException e) {
                // Go on and close.
            }
            // Cleared however the wait ended, including timeout or interruption.
            activity.busy.set(false);
            home.runOnUiThread(() -> {
                button.setEnabled(true);
                try {
                    // performClick runs the button's own listener, so closing follows the same
                    // path as a tap.
                    button.performClick();
                } catch (IllegalArgumentException e) {
                    // The dialog's window went with the activity.
                }
            });
        }).start();
    }
}
