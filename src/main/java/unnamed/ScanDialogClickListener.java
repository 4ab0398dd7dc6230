/*
 * Dialog button handler that clears a ticket's used flag, date and time, then registers its exit.
 * It also restarts the camera and resets the status colour and text.
 */
package unnamed;

import android.content.DialogInterface;

import net.vellatro.activities.ScanActivity;

public final class ScanDialogClickListener implements DialogInterface.OnClickListener {
    public final ScanActivity activity;
    public final Ticket ticket;
    public final int choice;

    public ScanDialogClickListener(ScanActivity scanActivity, Ticket ticket, int choice) {
        this.activity = scanActivity;
        this.ticket = ticket;
        this.choice = choice;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        ticket.alreadyUsed = 0;
        ticket.date = "";
        ticket.unixTime = 0;
        // Choice -6 passes false as the second flag and then also opens the network-lost dialog;
        // every other choice passes true.
        this.activity.app.registerExit(ticket, this.choice != -6, true);
        this.activity.startCamera(false);
        this.activity.setStatusColor(0, 0, false);
        this.activity.statusText.setText("...");
        if (this.choice == -6) {
            this.activity.showNetworkLostDialog();
        }
    }
}
