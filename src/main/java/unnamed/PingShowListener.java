/*
 * Fills the ping dialog's text and disables its buttons when it is shown; PingRunnable later uses
 * describeTarget for the result text and setButtonsEnabled to turn the buttons back on.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.TextView;

import net.vellatro.classes.FApplication;

/**
 * Ping dialog shown: tells what is being tested and keeps the buttons off until PingRunnable
 * has the answer.
 */
public final class PingShowListener implements DialogInterface.OnShowListener {
    public final FApplication app;
    public final TextView libPing;

    public PingShowListener(FApplication app, TextView libPing) {
        this.app = app;
        this.libPing = libPing;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        libPing.setText(HtmlUtils.fromHtml("Test de la connexion " + describeTarget(app) + " en cours…"));
        // Only an AlertDialog has buttons to disable.
        if (dialog instanceof AlertDialog) {
            setButtonsEnabled((AlertDialog) dialog, false);
        }
    }

    /**
     * Remote control takes precedence over sharing, and the guichet wording is the fallback; each
     * result starts with a preposition so it reads after "connexion" and "Connecté".
     */
    public static String describeTarget(FApplication app) {
        if (app.isRemoteControl()) {
            return "à la douchette centrale (" + app.getControlServer() + " : " + app.getControlPort() + ")";
        }
        if (app.isSharing()) {
            return "au serveur de partage " + app.getControlServer();
        }
        return "au guichet N°" + app.getShortControlServer();
    }

    /**
     * Only the positive and neutral buttons are changed; a button that getButton returns as null
     * is skipped.
     */
    public static void setButtonsEnabled(AlertDialog dialog, boolean enabled) {
        Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (ok != null) ok.setEnabled(enabled);
        Button update = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        if (update != null) update.setEnabled(enabled);
    }
}
