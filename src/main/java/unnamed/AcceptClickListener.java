/*
 * Closes the proof-of-rate dialog, refreshes the connection status only when built with
 * errorServer true, then calls startCamera(false) so that scanning resumes.
 */
package unnamed;

import android.content.DialogInterface;

import net.vellatro.activities.ScanActivity;

/**
 * "Accepter" of the proof-of-rate dialog: the entry already registered stands and the scan goes
 * on; after a server error the connection state is shown again first.
 */
public final class AcceptClickListener implements DialogInterface.OnClickListener {
    public final ScanActivity activity;
    public final boolean errorServer;

    public AcceptClickListener(ScanActivity activity, boolean errorServer) {
        this.activity = activity;
        this.errorServer = errorServer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (errorServer) {
            activity.updateConnectionStatus();
        }
        activity.startCamera(false);
    }
}
