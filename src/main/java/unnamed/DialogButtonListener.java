/*
 * Answers the two dialogs of the representations list, the kind choosing between wiping the
 * database and closing the administrator prompt.
 */
package unnamed;

import android.content.DialogInterface;

import net.vellatro.activities.RepresentationsActivity;
import net.vellatro.classes.FApplication;

/**
 * Dialog buttons of the representations list: 0 deletes every representation and its tickets,
 * 1 closes the administrator prompt.
 */
public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final RepresentationsActivity activity;
    public final int kind;

    public DialogButtonListener(RepresentationsActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: {
                FApplication app = activity.app;
                // Order matters: the database is cleared, then the application reloads its
                // representations from it, then the list is redrawn from that reload.
                app.getDatabase().clearAll();
                app.loadRepresentations();
                activity.refreshList();
                break;
            }
            case 1:
                dialog.dismiss();
                // Clicks on the list are allowed again once the prompt is gone.
                activity.clickEnabled = true;
                break;
            default:
                break;
        }
    }
}
