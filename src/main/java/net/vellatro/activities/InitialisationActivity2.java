/*
 * Lists the representations open on the server so the user can pick which ones to import. In
 * client mode, onCreate posts an encrypted list request from a background thread. It parses each
 * response row into a Ticket and adds a TicketCheckBox for it on the UI thread, pre-checked when
 * the representation is not stored yet. The import button then gathers the checked boxes into
 * selectedRepresentations, saves each one and calls loadRepresentations, while the checkNotImport
 * box inverts what isImportEnabled reports. The screen is kept awake while this activity's window
 * is shown.
 */
package net.vellatro.activities;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import java.net.URLEncoder;

import net.vellatro.R;
import net.vellatro.classes.FApplication;

import unnamed.AppUtils;
import unnamed.BaseActivity;
import unnamed.Codec;
import unnamed.Ticket;
import unnamed.TicketCheckBox;

public class InitialisationActivity2 extends BaseActivity implements View.OnClickListener {
    public LinearLayout containerLayout;
    /**
     * Assigned in onCreate; isImportEnabled reads it, so that method must not run before onCreate.
     */
    public CheckBox checkNotImport = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.initialisation2);
        FApplication.setupInsets(this, R.id.rootINI2);

        // Empêcher la mise en veille pendant l'activité
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        containerLayout = findViewById(R.id.containerLayout);
        Button importButton = findViewById(R.id.import_button);
        importButton.setOnClickListener(this);
        checkNotImport = findViewById(R.id.checkNotImport);


        // Collecter les représentations ouvertes
        if (app.isClientMode()) {
            // The plaintext is uid, password and the word liste, joined by _|_ with a trailing
            // separator; it is encrypted, encoded by Codec and URL-encoded as the pmt form field.
            String msg = app.getServerUid() + "_|_"
                    + app.getServerPassword() + "_|_liste_|_";

            // The request runs off the UI thread; the rows, or the failure, are shown on it.
            new Thread(() -> {
                try {
                    final Codec codec = new Codec();
                    final byte[] wrapped = codec.encrypt(msg);
                    String query = "pmt=" + URLEncoder.encode(Codec.encode(wrapped), "UTF-8");
                    String url = app.getControlUrl() + "/representations_ouvertes.php";
                    // The timeout comes from the app settings; any exception in the request or the
                    // parsing ends in the same connection message.
                    String response = AppUtils.postRequest(app.getTimeout(), url, query);

                    // Splitting on any line break with limit -1 keeps empty lines. The first line
                    // must read OK and the later ones are rows; a trailing empty row has one field
                    // and fails the length check.
                    String[] lines = response.split("\\R", -1);
                    if (lines.length >= 2 && lines[0].equals("OK")) {
                        for (int i = 1; i < lines.length; i++) {
                            String line = lines[i];

                                // A row needs at least five _|_ fields. Example:
                                // 12_|_34_|_5_|_A_|_B gives spectacle 12, representation 34,
                                // number 5 and remark A | B. Fields 5 to 7 are never read.
                                String[] fields = line.split("\\_\\|\\_", -1);
                                if (fields.length >= 5) {

                                    // A field that does not parse leaves its id at 0.
                                    int spectacleID = 0;
                                    try {
                                        spectacleID = Integer.parseInt(fields[0]);
                                    } catch (NumberFormatException e) {
                                        // rien
                                    }
                                    int representationID = 0;
                                    try {
                                        representationID = Integer.parseInt(fields[1]);
                                    } catch (NumberFormatException e) {
                                        // rien
                                    }
                                    int ticketNumber = 0;
                                    try {
                                        ticketNumber = Integer.parseInt(fields[2]);
                                    } catch (NumberFormatException e) {
                                        // rien
                                    }

                                    // Each row becomes its own Ticket, with this device's
                                    // identifier as seller.
                                    Ticket ticket = new Ticket(1, spectacleID, representationID, ticketNumber, 0);
                                    ticket.seller = this.app.getIdent();
                                    ticket.remark = fields[3] + " | " + fields[4];
                                    // Capturer la couleur depuis l'index 8 si présent
                                    if (fields.length >= 9) {
                                        ticket.colorHex = fields[8];
                                    }
                                    // Capturer le niveau de contrôle depuis l'index 9 si présent
                                    if (fields.length >= 10) {
                                        // The level defaults to 1 when field 9 exists but is not a
                                        // number; without field 9 the ticket keeps whatever value
                                        // it already holds.
                                        int level = 1;
                                        try {
                                            level = Integer.parseInt(fields[9]);
                                        } catch (NumberFormatException e) {
                                            // rien
                                        }
                                        ticket.controlLevel = level;
                                    }
                                    // Capturer le flag de contrôle en ligne depuis l'index 10 si présent
                                    if (fields.length >= 11) {
                                        int online = 0;
                                        try { online = Integer.parseInt(fields[10]); } catch (NumberFormatException e) { /* rien */ }
                                        // Only the exact value 1 turns online checking on;
                                        // anything else, including text that does not parse, gives
                                        // false.
                                        ticket.checkedOnline = online == 1;
                                    }

                                    // Cocher les représentations pas encore enregistrées
                                    runOnUiThread(() -> {
                                        TicketCheckBox ticketCheckBox = new TicketCheckBox(ticket, this);
                                        ticketCheckBox.setChecked(!this.app.containsRepresentation(ticket));
                                        containerLayout.addView(ticketCheckBox);
                                    });
                                    }
                                }
                    } else if (!lines[0].equals("OK")) {
                        AppUtils.showMessage(this, "Représentations", "Problème de connexion au serveur.");
                    }

                } catch (Exception e) {
                    AppUtils.showMessage(this, "Représentations", "Problème de connexion au serveur.");
                }
            }).start();
        }
    }

    @Override
    public final boolean isImportEnabled() {
        // A checked box means do not import, so the result is its negation.
        return !checkNotImport.isChecked();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.import_button:
                // The selection is rebuilt from scratch on each click, so repeated clicks add no
                // duplicates; child views other than TicketCheckBox are ignored.
                this.selectedRepresentations.clear();
                for (int index = 0; index < containerLayout.getChildCount(); ++index) {
                    if (containerLayout.getChildAt(index) instanceof TicketCheckBox) {
                        TicketCheckBox checkBox = (TicketCheckBox) containerLayout.getChildAt(index);
                        if (checkBox.isChecked()) {
                            this.selectedRepresentations.add(checkBox.ticket);
                            this.app.saveRepresentation(checkBox.ticket);
                        }
                    }
                }
                // Runs only after every checked representation has been selected and saved.
                loadRepresentations(true, false);
                break;
        }
    }

}
