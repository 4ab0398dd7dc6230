/*
 * Dialog button handler whose kind fixes both the action and the type of owner; kind 2 and unknown
 * kinds do nothing.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import net.vellatro.activities.BadgesTicketsActivity;
import net.vellatro.activities.InstallApkSessionApi;
import net.vellatro.activities.SimpleConfigurationActivity;
import net.vellatro.classes.FApplication;

/**
 * Dialog buttons: 0 "not connected to the box office" gives the badge buttons back, 1 "Mettre à
 * jour" of the ping window opens the update screen, 3 "Fermer" of the credentials prompt gives the
 * list clicks back, 4 "Oui" resets the counter from the simple settings.
 */
public final class ButtonClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object owner;

    public ButtonClickListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            // Here owner is the DispatchTask that showed the dialog, and its first field holds the
            // badge screen.
            case 0:
                ((BadgesTicketsActivity) ((DispatchTask) owner).first).setButtonsEnabled(Boolean.TRUE);
                break;
            case 1: {
                FApplication app = (FApplication) owner;
                Intent intent = new Intent(app, InstallApkSessionApi.class);
                // NEW_TASK is required because the activity is started from the Application
                // context, not from an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                app.startActivity(intent);
                break;
            }
            // The dialog is dismissed first, then list clicks on the row's screen are allowed
            // again.
            case 3:
                dialog.dismiss();
                ((RepresentationActionsView) owner).activity.clickEnabled = true;
                break;
            case 4: {
                FApplication app = ((SimpleConfigurationActivity) owner).app;
                // Only the counter of the current mode is reset, together with its last-sent
                // value: in counting mode the exits go to 0 and the entries are left as they are.
                if (app.isModeComptage()) {
                    app.setNbSorties(0);
                    app.setSortiesLastSent(0);
                } else {
                    app.setNbEntrees(0);
                    app.setEntreesLastSent(0);
                }
                break;
            }
            default:
                break;
        }
    }
}
