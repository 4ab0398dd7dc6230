/*
 * Click listener for dialog buttons that picks one of three behaviors by kind, and casts context,
 * target and extra to different types in each. Kind 0 cancels the dialog and, in client mode,
 * starts a database sync; on the home screen in badge mode it also sends an encrypted export
 * request from a background thread once the application's sync flag clears. Kind 1 posts encrypted
 * credentials to the control URL and, on an empty response, stores them, switches to client mode
 * and opens the scanner. Any other kind takes a typed ticket code on the scan screen and either
 * opens a filtered ticket picker or builds and processes a ticket.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.net.URLEncoder;

import net.vellatro.activities.FilterTicketsActivity;
import net.vellatro.activities.HomeActivity;
import net.vellatro.activities.RepresentationsActivity;
import net.vellatro.activities.ScanActivity;
import net.vellatro.classes.FApplication;

public final class DialogClickHandler implements DialogInterface.OnClickListener {
    /**
     * Selects the branch in onClick: 0 for cancel and sync, 1 for credential login, anything else
     * for manual code entry.
     */
    public final int kind;
    /**
     * Kind 0 casts this to the activity showing the dialog, kind 1 to the password field, and
     * other kinds to the code field.
     */
    public final KeyEvent.Callback target;
    /**
     * Kind 0 casts this to the application given to startSync, kind 1 to the user id field, and
     * other kinds to the code prefix string.
     */
    public final Object extra;
    /**
     * Kind 0 casts this to the application, kind 1 to the representations activity, and other
     * kinds to the scan activity.
     */
    public final ContextWrapper context;

    public DialogClickHandler(ContextWrapper context, KeyEvent.Callback target, Object extra, int kind) {
        this.kind = kind;
        this.context = context;
        this.target = target;
        this.extra = extra;
    }

    /**
     * The dialog is cancelled first in every mode, and nothing else happens unless the application
     * is in client mode.
     */
    private final void handleCancel(DialogInterface dialog, int which) {
        FApplication application = (FApplication) this.extra;
        BaseActivity activity = (BaseActivity) this.target;
        dialog.cancel();
        FApplication app = (FApplication) this.context;
        boolean clientMode = app.isClientMode();
        if (clientMode) {
            if (activity instanceof HomeActivity) {
                // Only a home activity is handed to startSync; any other activity starts the sync
                // with null instead.
                app.getDatabase().startSync(application, activity);
                if (app.isModeBadge()) {
                    // Badge mode also sends a control export request, on a new thread so that the
                    // wait and the network call stay off the UI thread.
                    new Thread(() -> {
                        long start = System.currentTimeMillis();

                        // Waits, off the UI thread, at most 100 s while the application reports it is busy.
                        try {
                            while (true) {
                                boolean busy;
                                // Reads syncRunning under stateLock; polling every 200 ms for at
                                // most 100000 ms gives about 500 checks before the request is sent
                                // anyway.
                                synchronized (app.stateLock) {
                                    busy = app.syncRunning;
                                }

                                if (!busy || System.currentTimeMillis() - start >= 100000L) {
                                    break;
                                }

                                Thread.sleep(200L);
                            }
                        } catch (Exception e) {
                        }

                        try {
                            Codec codec = new Codec();
                            StringBuilder sb = new StringBuilder();
                            // The payload is the fixed prefix followed by the application ident,
                            // encrypted and then encoded before it is sent.
                            sb.append("EXPORT_CONTROLES_|_");
                            sb.append(app.getIdent());
                            String export = Codec.encode(codec.encrypt(sb.toString()));
                            app.sendControlRequest(export);
                        } catch (Exception e) {
                        }
                    }).start();
                }
            } else {
                app.getDatabase().startSync(application, null);
            }
        }
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0:
                handleCancel(dialog, which);
                return;
            case 1: {
                RepresentationsActivity activity = (RepresentationsActivity) this.context;
                String password = ((EditText) this.target).getText().toString();
                String uid = ((EditText) this.extra).getText().toString();

                // Any exception from encryption or from the request is shown as a server
                // connection problem and re-enables clicks.
                try {
                    Codec codec = new Codec();

                    // Joins uid and password with the _|_ separator, encrypts and encodes the
                    // result, then URL-encodes it as UTF-8 for the request body.
                    String data = "" +
                            URLEncoder.encode(Codec.encode(codec.encrypt(uid + "_|_" + password)), "UTF-8");
                    String url = activity.app.getControlUrl() + "";
                    String response = AppUtils.postRequest(activity.app.getTimeout(), url, data);
                    // An empty response counts as accepted credentials; any other text is treated
                    // as a rejection.
                    if (response.equals("")) {
                        activity.app.setServerUid(uid);
                        activity.app.setServerPassword(password);
                        activity.app.setClientMode(true);
                        Intent intent = new Intent(activity.getApplicationContext(), ScanActivity.class);
                        intent.putExtra("requestCode", 1);
                        activity.scanLauncher.launch(intent);
                    } else {
                        Toast
                                .makeText(activity.getApplicationContext(), "Mauvais identifiants",
                                        Toast.LENGTH_SHORT).show();
                        // Clicks are re-enabled only on failure; on success control passes to the
                        // scan screen.
                        activity.clickEnabled = Boolean.TRUE;
                    }
                } catch (Exception e) {
                    Toast.makeText(activity.getApplicationContext(), "Problème de connexion au serveur", Toast.LENGTH_SHORT).show();
                    activity.clickEnabled = Boolean.TRUE;
                }
                return;
            }
            default: {
                String code = ((EditText) this.target).getText().toString();
                // With the keyboard view hidden, the text is used as a search filter for the
                // ticket picker, and codes shorter than 2 characters are ignored.
                if (((ScanActivity) this.context).keyboardView.getVisibility() == View.GONE) {
                    if (code.length() >= 2) {
                        ScanActivity scan = (ScanActivity) this.context;
                        // Marks the scan screen as waiting for the picker's result before the
                        // picker is launched.
                        scan.awaitingResult = true;
                        Intent intent = new Intent(scan, FilterTicketsActivity.class);
                        intent.putExtra("filter", code);
                        intent.putExtra("prefix", scan.manualPrompt);
                        scan.pickerLauncher.launch(intent);
                    }
                } else {
                    boolean badgeMode = ((ScanActivity) this.context).app.isModeBadge();
                    ScanActivity scan = (ScanActivity) this.context;
                    // In badge mode the typed text becomes a ticket directly, without any prefix
                    // handling.
                    if (badgeMode) {
                        scan.currentTicket = new Ticket(code, scan.app);
                        Ticket ticket = scan.currentTicket;
                        ticket.manual = true;
                        scan.processScan(ticket);
                    } else {
                        scan.currentTicket = new Ticket();
                        scan.currentTicket.seller = scan.app.getIdent();
                        String prefix = (String) this.extra;
                        // 45 is the hyphen. When a hyphen sits past the first character and the
                        // prefix is non-empty, the prefix minus its first two characters goes in
                        // after the code's first two: code AB-12 with prefix XYZ becomes ABZ-12.
                        // Otherwise, a code of at most 6 characters is combined with the prefix
                        // through StringUtils.concat.
                        if (code.indexOf(45) > 0 && !prefix.equals("")) {
                            code = code.substring(0, 2) + prefix.substring(2) + code.substring(2);
                        } else if (code.length() <= 6) {
                            code = StringUtils.concat(new StringBuilder(), prefix, code);
                        }

                        scan.currentTicket.parseCode(code, scan.app);
                        Ticket ticket = scan.currentTicket;
                        ticket.manual = true;
                        // A parsed status other than 1 goes straight to processScan. Status 1
                        // first shows the ticket info and lets the user continue or refuse.
                        if (ticket.status != 1) {
                            scan.processScan(ticket);
                        } else {
                            synchronized (scan) {
                                String info = scan.app.getTicketInfo(scan.currentTicket);
                                // When the info text is empty no dialog appears, so the manual
                                // entry ends without processing the ticket.
                                if (info.length() > 0) {
                                    // Continue and Refuse call back into the scan activity through
                                    // listeners with indices 3 and 2.
                                    new AlertDialog.Builder(scan).setTitle("Saisie manuelle")
                                            .setMessage(HtmlUtils.fromHtml(info.concat("<br/>Continuer le contrôle ?")))
                                            .setCancelable(false)
                                            .setPositiveButton("Continuer", new IndexedClickListener(scan, 3))
                                            .setNegativeButton("Refuser", new IndexedClickListener(scan, 2)).show();
                                }
                            }
                        }
                    }
                }
                return;
            }
        }
    }
}
