/*
 * Answers the counting screen's dialogs: kind 0 zeroes the counter of the current mode together
 * with its last sent value, and kind 1 only closes the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import net.vellatro.activities.SortiesActivity;
import net.vellatro.classes.FApplication;

/**
 * Dialog buttons of the counting screen: 0 resets the counter (exits or entries) and what was
 * sent of it, 1 closes the control server error.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final SortiesActivity activity;
    public final int kind;

    public DialogClickListener(SortiesActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: {
                FApplication app = activity.app;
                // In counting mode the exits counter is reset, otherwise the entries one; the last
                // sent value is zeroed with it, so both start again from 0, and the label is
                // rewritten for the counter that was reset.
                if (app.isModeComptage()) {
                    app.setNbSorties(0);
                    app.setSortiesLastSent(0);
                    activity.nbSortiesText.setText("Nombre de sorties : 0");
                } else {
                    app.setNbEntrees(0);
                    app.setEntreesLastSent(0);
                    activity.nbSortiesText.setText("Nombre d'entrées : 0");
                }
                break;
            }
            case 1:
                dialog.dismiss();
                break;
            default:
                break;
        }
    }
}
