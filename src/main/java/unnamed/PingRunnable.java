/*
 * Runs twice on the UI thread. The first run, with reply still null, starts a worker that sends
 * PING through the application, stores the answer, and posts this same object back. The second run
 * finds a reply and calls showResult, which sets client mode, colours the dialog green or red,
 * enables the buttons again, clears the ping-in-progress flag and refreshes the screen that opened
 * it.
 */
package unnamed;

import android.app.AlertDialog;
import android.graphics.Color;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.vellatro.activities.HomeActivity;
import net.vellatro.activities.ScanActivity;
import net.vellatro.activities.SortiesActivity;
import net.vellatro.classes.FApplication;

/**
 * Ping of the guichet (or master scanner) behind the ping dialog. Posted on the UI thread, it
 * sends "PING" from a worker thread (reply "OK_|_date_|_ms_|_tz_|_counter"), then comes back to
 * the UI thread to show the result, set the client mode and give the buttons back.
 */
public final class PingRunnable implements Runnable {
    public final FApplication app;
    public final AlertDialog dialog;
    public final LinearLayout layoutRoot;
    public final TextView libPing;
    public final BaseActivity activity;
    public final Button button;
    /**
     * Volatile because the worker writes it and the UI thread reads it; null means no answer yet,
     * and once it is set this object never pings again.
     */
    public volatile String reply = null;

    public PingRunnable(FApplication app, AlertDialog dialog, LinearLayout layoutRoot, TextView libPing,
                        BaseActivity activity, Button button) {
        this.app = app;
        this.dialog = dialog;
        this.layoutRoot = layoutRoot;
        this.libPing = libPing;
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void run() {
        if (reply == null) {
            new Thread(() -> {
                String answer;
                try {
                    answer = app.sendControlRequest("PING");
                } catch (Exception e) {
                    answer = "";
                }
                // A thrown request and a null answer both become empty, which showResult treats as
                // a failure.
                reply = answer == null ? "" : answer;
                activity.runOnUiThread(this);
            }).start();
            return;
        }
        showResult();
    }

    public final void showResult() {
        // Limit -1 keeps empty trailing fields; e.g. "OK_|_12:00_|_..." gives parts[0] OK and
        // parts[1] 12:00, while an empty reply gives a single empty part, so ok is false.
        String[] parts = reply.split("\\_\\|\\_", -1);
        boolean ok = parts[0].equals("OK");
        // Client mode follows the result, on or off.
        app.setClientMode(ok);
        String target = PingShowListener.describeTarget(app);
        String text;
        if (ok) {
            text = "<b><font color='#22FF22'>Connexion OK</font></b><br/>Connecté " + target;
            if (parts.length >= 2) {
                text += "<br/>Heure du serveur : " + parts[1];
            }
            layoutRoot.setBackgroundColor(Color.rgb(0, 80, 0));
        } else {
            // Drops the word before the first space of the target, e.g. "au guichet N°3" becomes
            // "guichet N°3".
            text = "<b><font color='#FF4444'>Pas de connexion</font></b><br/>Impossible de joindre " + target.substring(target.indexOf(' ') + 1)
                    + ".<br/>Vérifiez qu'il est bien allumé et que le réseau est OK.<br/>Les contrôles continuent hors connexion.";
            layoutRoot.setBackgroundColor(Color.rgb(90, 0, 0));
        }
        libPing.setText(HtmlUtils.fromHtml(text));
        PingShowListener.setButtonsEnabled(dialog, true);
        if (button != null) {
            button.setEnabled(true);
            button.setClickable(true);
        }
        // Cleared only after the dialog and buttons are restored.
        app.setPingInProgress(false);
        // Each known screen redraws its connection indicator; other activities get no refresh.
        if (activity instanceof ScanActivity) {
            ((ScanActivity) activity).updateConnectionStatus();
        } else if (activity instanceof SortiesActivity) {
            ((SortiesActivity) activity).updateConnectionView();
        } else if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).initViews();
        }
    }
}
