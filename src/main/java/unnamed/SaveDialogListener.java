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

    private static int toInt(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public final void save() {
        ParametersActivity a = activity;
        FApplication app = a.app;
        app.setIdent(a.identEdit.getText().toString().trim());

        // Autonomous: master or sharing; otherwise linked to a guichet
        if (a.autonomeCheck.isChecked()) {
            boolean sharing = a.partageCheck.isChecked();
            app.setMaster(a.maitresseCheck.isChecked() && !sharing);
            app.setPartage(sharing);
            app.setStandalone(!sharing);
        } else {
            app.setStandalone(false);
            app.setMaster(false);
            app.setPartage(false);
        }
        app.setInternet(a.internetCheck.isChecked());

        boolean keepAlive = a.keepAliveCheck.isChecked();
        app.setKeepAlive(keepAlive);
        System.setProperty("http.keepAlive", keepAlive ? "true" : "false");

        app.setAnnuleDernier(a.cancelLastCheck.isChecked());
        app.setModeSortie(a.exitModeCheck.isChecked());
        app.setModeComptage(a.countModeCheck.isChecked());
        if (!a.countModeCheck.isChecked()) {
            // Both modes share one stored value: clearing the double mode must not overwrite the plain one.
            app.setModeComptageDouble(a.countExitModeCheck.isChecked());
        }
        app.setModeBadge(a.badgeModeCheck.isChecked());
        app.setModeBadgeForce(a.forceBadgeModeCheck.isChecked());
        app.setSaisieManuelle(a.manualInputCheck.isChecked());
        app.setSynchro(a.synchroCheck.isChecked());
        app.setOpticon(a.opticonCheck.isChecked());

        app.setControlServer(a.ipControlEdit.getText().toString().trim());
        app.setControlPort(toInt(a.portControlEdit.getText().toString(), app.getControlPort()));
        app.setTimeout(toInt(a.timeoutEdit.getText().toString(), app.getTimeout()));
        app.setDeltaSync(toInt(a.deltaSynchroEdit.getText().toString(), app.getDeltaSync()));
        app.setNbSorties(toInt(a.sortiesEdit.getText().toString(), app.getNbSorties()));

        int position = a.badColorSpinner.getSelectedItemPosition();
        if (position >= 0 && position < AppUtils.palette.length) {
            app.setBadColor(AppUtils.palette[position]);
        }

        app.setServerUrl(a.serverUrlEdit.getText().toString().trim());
        app.setToolsUrl(a.toolsUrlEdit.getText().toString().trim());
        app.setServerUid(a.serverUidEdit.getText().toString().trim());
    }
}
