/*
 * Dialog button listener for the scan screen; the kind given at construction picks what the click
 * does to ScanActivity, and unknown kinds only dismiss.
 */
package unnamed;

import android.content.DialogInterface;

import net.vellatro.activities.ScanActivity;

/**
 * Buttons of the scan screen's dialogs.
 * 0: OK after a failed photo upload; 1: OK on network lost (control goes on offline);
 * 2 and 5: Refuser a manually entered ticket; 3 and 6: Continuer, control it;
 * 4: Cancel on the manual input.
 */
public final class IndexedClickListener implements DialogInterface.OnClickListener {
    public final ScanActivity scan;
    public final int kind;

    public IndexedClickListener(ScanActivity scan, int kind) {
        this.scan = scan;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                dialog.dismiss();
                break;
            case 1:
                dialog.dismiss();
                // The connection indicator is refreshed after the dialog goes.
                scan.updateConnectionStatus();
                break;
            case 2:
            case 5:
                dialog.dismiss();
                // A refusal resets the status area and restarts the camera for the next scan.
                scan.setStatusColor(0, 0, false);
                scan.statusText.setText("...");
                scan.startCamera(false);
                break;
            case 3:
            case 6:
                dialog.dismiss();
                // Controls the ticket already held in currentTicket, so it must be set before this
                // dialog is shown.
                scan.processScan(scan.currentTicket);
                break;
            case 4:
                // cancel rather than dismiss, so a cancel listener on the dialog also runs.
                dialog.cancel();
                scan.startCamera(false);
                break;
            default:
                dialog.dismiss();
                break;
        }
    }
}
