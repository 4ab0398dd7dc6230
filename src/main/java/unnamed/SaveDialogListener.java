/*
 * Handles the two buttons of the settings save dialog. Kind 1 copies every widget of
 * ParametersActivity into FApplication through save() and then closes the screen, while any other
 * kind only closes it. save reads the activity's public view fields directly, so it runs before
 * finish while those views still hold the user's input. Numeric fields fall back to the value
 * already stored when their text does not parse. The colour index is applied only when it lies
 * inside the palette bounds.
 */
package unnamed;

import android.content.DialogInterface;

import net.vellatro.activities.ParametersActivity;
import net.vellatro.classes.FApplication;

/**
 * Save dialog of the settings screen. Kind 1 (Oui): write every setting, then close the screen.
 * Kind 0 (Non): close the screen without saving.
 */
public final class SaveDialogListener implements DialogInterface.OnClickListener {
    public final ParametersActivity activity;
    public final int kind;

    public SaveDialogListener(ParametersActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any kind other than 1 reaches default, so an unknown kind behaves like Non.
        switch (kind) {
            case 1:
                save();
                dialog.dismiss();
                activity.finish();
                break;
            default:
                dialog.dismiss();
                activity.finish();
                break;
        }
    }

    /**
     * Returns fallback when the text is empty or not a number: ' 8080 ' gives 8080, but 'abc'
     * keeps the stored value. The text must not be null, because trim is called first.
     */
    private static int toInt(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public final void save() {
        FApplication app = activity.app;
        app.setIdent(activity.identEdit.getText().toString().trim());

        // Autonomous: master or sharing; otherwise linked to a guichet
        if (activity.autonomeCheck.isChecked()) {
            boolean sharing = activity.partageCheck.isChecked();
            // Master is only possible without sharing: checking both stores master false, sharing
            // true and standalone false.
            app.setMaster(activity.maitresseCheck.isChecked() && !sharing);
            app.setPartage(sharing);
            app.setStandalone(!sharing);
        } else {
            app.setStandalone(false);
            app.setMaster(false);
            app.setPartage(false);
        }
        app.setInternet(activity.internetCheck.isChecked());

        boolean keepAlive = activity.keepAliveCheck.isChecked();
        app.setKeepAlive(keepAlive);
        // The choice is also written to the process-wide http.keepAlive system property, not only
        // to the stored settings.
        System.setProperty("http.keepAlive", keepAlive ? "true" : "false");

        app.setAnnuleDernier(activity.cancelLastCheck.isChecked());
        app.setModeSortie(activity.exitModeCheck.isChecked());
        app.setModeComptage(activity.countModeCheck.isChecked());
        if (!activity.countModeCheck.isChecked()) {
            // Both modes share one stored value: clearing the double mode must not overwrite the plain one.
            app.setModeComptageDouble(activity.countExitModeCheck.isChecked());
        }
        app.setModeBadge(activity.badgeModeCheck.isChecked());
        app.setModeBadgeForce(activity.forceBadgeModeCheck.isChecked());
        app.setSaisieManuelle(activity.manualInputCheck.isChecked());
        app.setSynchro(activity.synchroCheck.isChecked());
        app.setOpticon(activity.opticonCheck.isChecked());

        app.setControlServer(activity.ipControlEdit.getText().toString().trim());
        app.setControlPort(toInt(activity.portControlEdit.getText().toString(), app.getControlPort()));
        app.setTimeout(toInt(activity.timeoutEdit.getText().toString(), app.getTimeout()));
        app.setDeltaSync(toInt(activity.deltaSynchroEdit.getText().toString(), app.getDeltaSync()));
        app.setNbSorties(toInt(activity.sortiesEdit.getText().toString(), app.getNbSorties()));

        // getSelectedItemPosition returns -1 when nothing is selected; the bounds check then
        // leaves the stored colour unchanged.
        int position = activity.badColorSpinner.getSelectedItemPosition();
        if (position >= 0 && position < AppUtils.palette.length) {
            app.setBadColor(AppUtils.palette[position]);
        }

        app.setServerUrl(activity.serverUrlEdit.getText().toString().trim());
        app.setToolsUrl(activity.toolsUrlEdit.getText().toString().trim());
        app.setServerUid(activity.serverUidEdit.getText().toString().trim());
    }
}
