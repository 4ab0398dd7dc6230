/*
 * Dialog button that dismisses whichever dialog it is attached to.
 */
package unnamed;

import android.content.DialogInterface;

/**
 * Button that only closes its dialog. The kind names the dialog: 0 message (Fermer), 1
 * synchronisation summary (OK), 2 old import warning on Home (Ok), 4 export prompt (Annuler), 5
 * delete or update confirmation (Non), 6 delete all representations (Non), 7 cancel last scan
 * (Annuler), 8 counter reset in the simple settings (Annuler), 9 exits reset (Annuler).
 */
public final class NoopClickListener implements DialogInterface.OnClickListener {
    /**
     * Kept only; onClick behaves the same for every kind.
     */
    public final int kind;

    public NoopClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
