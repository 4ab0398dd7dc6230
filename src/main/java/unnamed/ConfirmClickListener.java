/*
 * Handles the confirming button of a dialog about an item. When the owner is a
 * RepresentationActionsView, the click goes to ActionDialogClickHandler with the same item and
 * kind. Otherwise the owner is cast to ScanActivity and the item to Ticket, and the kind picks the
 * branch, so one class serves several dialogs.
 */
package unnamed;

import android.content.DialogInterface;

import net.vellatro.activities.ScanActivity;
import net.vellatro.classes.FApplication;

/**
 * "Oui"/"Accepter"/"OK" of a confirmation about an item. Scan screen: 1 accepts an unauthorised
 * badge anyway (forced badge mode), 0 refuses it, 2 cancels the last scan of the ticket.
 * Representation row: 2 runs the confirmed action of the button label (delete or update).
 */
public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    /**
     * Either a RepresentationActionsView or a ScanActivity; onClick casts anything else to
     * ScanActivity, so another type throws ClassCastException.
     */
    public final Object owner;
    public final Object item;
    public final int kind;

    public ConfirmClickListener(Object owner, Object item, int kind) {
        this.owner = owner;
        this.item = item;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (owner instanceof RepresentationActionsView) {
            new ActionDialogClickHandler((RepresentationActionsView) owner, item, kind).onClick(dialog, which);
            return;
        }
        ScanActivity scan = (ScanActivity) owner;
        Ticket ticket = (Ticket) item;
        FApplication app = scan.app;
        switch (kind) {
            case 0:
                // The refusal is written to the status area with the current ticket's label, the
                // badge holder's name and service.
                scan.setStatusColor(2, 0, false);
                scan.statusText.setText(app.getCurrentTicket().libelle + "\n" + ticket.badgeName + " - " + ticket.badgeService + "\n\nBADGE NON AUTORISÉ");
                break;
            case 1:
                // Posted through the main handler rather than run inline, so the dispatch runs as
                // its own message; 20 and false are passed on to DispatchTask unchanged.
                scan.mainHandler.post(new DispatchTask(scan, ticket, 20, false));
                break;
            case 2:
                // The ticket is put back as not scanned, here and on the server.
                ticket.alreadyUsed = 0;
                ticket.date = "";
                ticket.unixTime = 0;
                // The date and time are cleared before registerExit so it sees the unscanned
                // values, and status is reset only after that call.
                app.registerExit(ticket, true, true);
                ticket.status = 0;
                scan.setStatusColor(0, 0, false);
                scan.statusText.setText("Dernier scan annulé");
                scan.refreshScanCount();
                // Restarting the camera readies the screen for the next ticket.
                scan.startCamera(false);
                break;
            default:
                break;
        }
    }
}
