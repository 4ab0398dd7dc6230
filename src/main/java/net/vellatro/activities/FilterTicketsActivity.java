/*
 * Searches for tickets whose info text contains the filter string and lists them as rows; a tap
 * returns the chosen ticket to the caller. The target representation comes from the "prefix"
 * extra, dash-separated with its numbers at positions 1 to 3, or else from the application's
 * active representation. The search goes to the server when the app is networked and neither local
 * search nor the local database is selected; otherwise it queries the local SQLite tables. Both
 * paths fill the same TicketRecord list, which is then rendered as HTML rows with warnings for
 * cancelled, already-checked or wrong-representation tickets.
 */
package net.vellatro.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;

import net.vellatro.R;
import net.vellatro.classes.FApplication;

import unnamed.AppActivity;
import unnamed.AppUtils;
import unnamed.Codec;
import unnamed.TicketDatabase;
import unnamed.Ticket;
import unnamed.ResultRow;
import unnamed.SqlUtils;
import unnamed.StringUtils;
import unnamed.TicketRecord;

/**
 * Filter tickets based on input
 */
public class FilterTicketsActivity extends AppActivity implements View.OnClickListener {
    public FApplication app = null;
    public LinearLayout ticketsContainer;
    public String filterText = "";
    /**
     * split is called on this without a check after the extras are read, so it must be non-null
     * there.
     */
    public String prefix = "";
    /**
     * The target representation numbers stay 0 when not given or not numeric. They rank local
     * results and flag wrong-entry tickets.
     */
    public int festivalNum = 0;
    public int spectacleNum = 0;
    public int representationNum = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filtertickets);
        app = (FApplication) getApplication();
        FApplication.setupInsets(this, R.id.rootFILTER);

        ticketsContainer = findViewById(R.id.containerLayoutFT);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.filterText = extras.getString("filter");
            this.prefix = extras.getString("prefix");
        }

        ticketsContainer.removeAllViews();

        ArrayList<TicketRecord> resultList;

        // The limit of -1 keeps trailing empty strings, so "2-3-14-1-" yields five parts and
        // passes the at-least-four check.
        String[] prefixParts = this.prefix.split("-", -1);

        // Each number is parsed on its own, so a bad part zeros only that number. For example,
        // "x-3-abc-1" gives 3, 0 and 1; part 0 is never read.
        if (prefixParts.length >= 4) {
            this.festivalNum = 0;
            try {
                this.festivalNum = Integer.parseInt(prefixParts[1]);
            } catch (NumberFormatException ex) {
            }
            this.spectacleNum = 0;
            try {
                this.spectacleNum = Integer.parseInt(prefixParts[2]);
            } catch (NumberFormatException ex) {
            }
            this.representationNum = 0;
            try {
                this.representationNum = Integer.parseInt(prefixParts[3]);
            } catch (NumberFormatException ex) {
            }
        } else {
            // With no active representation, the numbers keep their initial 0.
            Ticket active = app.getActiveRepresentation();
            if (active != null) {
                this.festivalNum = active.festivalNum;
                this.spectacleNum = active.spectacleNum;
                this.representationNum = active.representationNum;
            }
        }

        if (!app.isStandalone() && app.isNetworkEnabled() && !app.useLocalSearch() && !app.useLocalDatabase()) {
            // Search on the server
            resultList = new ArrayList<>();
            // An empty filter skips the request and leaves the list empty, which shows the
            // "nothing found" row.
            if (!this.filterText.isEmpty()) {
                if (app.isNetworkEnabled()) {
                    new Date();
                    // The request joins uid, password, the filter keyword and the three numbers
                    // with the _|_ separator, and the filter text is appended after them. The
                    // whole string is encrypted, encoded and URL-encoded into the single pmt
                    // parameter.
                    String request = (app.getServerUid() + "_|_" + app.getServerPassword() + "_|_").concat("filter_|_")
                            + String.valueOf(festivalNum) + "_|_" + String.valueOf(spectacleNum) + "_|_"
                            + String.valueOf(representationNum);
                    try {
                        String params = "pmt=" + URLEncoder.encode(Codec.encode(new Codec().encrypt(request + "_|_" + this.filterText)), "UTF-8");
                        String url = app.getServerUrl() + "/representation.php";
                        // The timeout is three times the app's configured timeout. The reply is
                        // split on any line break (\R), keeping empty pieces.
                        String[] lines = AppUtils.postRequest(app.getTimeout() * 3, url, params).split("\\R", -1);
                        // Only a first line starting with OK counts as success. Each following
                        // line is one ticket, and the first blank line ends the list.
                        if (lines.length > 0 && lines[0].startsWith("OK")) {
                            int n = 0;
                            while (n < lines.length - 1) {
                                n++;
                                String line = lines[n];
                                if (line.trim().length() == 0) {
                                    break;
                                }
                                String[] fields = line.split("\\_\\|\\_", -1);
                                // Lines with fewer than 13 fields are skipped. A non-numeric
                                // number field throws, which ends parsing and shows the connection
                                // message, but records added before it stay in the list.
                                if (fields.length >= 13) {
                                    TicketRecord record = new TicketRecord();
                                    record.mode = Integer.parseInt(fields[0]);
                                    record.festivalNum = Integer.parseInt(fields[1]);
                                    record.spectacleNum = Integer.parseInt(fields[2]);
                                    record.representationNum = Integer.parseInt(fields[3]);
                                    record.number = Integer.parseInt(fields[4]);
                                    record.vendor = fields[5];
                                    record.cancelled = Integer.parseInt(fields[6]);
                                    record.alreadyChecked = Integer.parseInt(fields[7]);
                                    record.code = fields[8];
                                    record.rate = fields[9];
                                    record.infos = fields[10];
                                    record.representationName = fields[11];
                                    String lastColumn = fields[12];
                                    resultList.add(record);
                                }
                            }
                        } else {
                            AppUtils.showMessage(this, "Recherche", "Problème de connexion au serveur.");
                        }
                    } catch (Exception e) {
                        e.getMessage();
                        AppUtils.showMessage(this, "Recherche", "Problème de connexion au serveur.");
                    }
                }
            }
        } else {
            // Search in the local database
            TicketDatabase ticketDb = app.getDatabase();
            // Locking the database object orders this query with any other code that synchronizes
            // on the same object.
            synchronized (ticketDb) {
                resultList = new ArrayList<>();
                // The target numbers are concatenated as integers. samerep is 1 for rows of the
                // target representation, so those sort first, then by info text, with at most 100
                // rows. coalesce turns null numbers into 0 and a null name into an empty string.
                String query = "SELECT coalesce(tic_numero,0) as tic_numero, coalesce(tic_annule,0) as tic_annule, coalesce(tic_deja,0) as tic_deja, coalesce(tic_mode,0) as tic_mode, coalesce(tic_festival,0) as tic_festival, coalesce(tic_spectacle,0) as tic_spectacle, coalesce(rep_representation,'') as nom_representation, coalesce(tic_representation,0) as tic_representation, tic_infos, tic_tarif, tic_vendeur,tic_code,tic_date, case when tic_festival="
                        + festivalNum + " and tic_spectacle=" + spectacleNum + " and tic_representation=" + representationNum
                        + " then 1 else 0 end as samerep from festik_tickets ,festik_representations where tic_festival=rep_festival_num and tic_spectacle=rep_spectacle_num and tic_representation=rep_representation_num and tic_infos like ? order by samerep desc, tic_infos limit 100";
                // The filter is bound as a LIKE parameter wrapped in %, so it matches anywhere in
                // the info text. Any % or _ typed by the user also acts as a wildcard.
                Cursor cursor = ((SQLiteDatabase) ticketDb.database).rawQuery(query, new String[]{"%" + this.filterText + "%"});
                while (cursor.moveToNext()) {
                    TicketRecord record = new TicketRecord();
                    record.infos = cursor.getString(cursor.getColumnIndex("tic_infos"));
                    record.code = cursor.getString(cursor.getColumnIndex("tic_code"));
                    record.vendor = cursor.getString(cursor.getColumnIndex("tic_vendeur"));
                    cursor.getString(cursor.getColumnIndex("tic_date"));
                    record.rate = cursor.getString(cursor.getColumnIndex("tic_tarif"));
                    record.alreadyChecked = cursor.getInt(cursor.getColumnIndex("tic_deja"));
                    record.cancelled = cursor.getInt(cursor.getColumnIndex("tic_annule"));
                    record.number = cursor.getInt(cursor.getColumnIndex("tic_numero"));
                    record.spectacleNum = cursor.getInt(cursor.getColumnIndex("tic_spectacle"));
                    record.festivalNum = cursor.getInt(cursor.getColumnIndex("tic_festival"));
                    record.representationNum = cursor.getInt(cursor.getColumnIndex("tic_representation"));
                    record.mode = cursor.getInt(cursor.getColumnIndex("tic_mode"));
                    record.representationName = cursor.getString(cursor.getColumnIndex("nom_representation"));
                    resultList.add(record);
                }
                cursor.close();
            }
        }

        for (TicketRecord record : resultList) {
            String shortText = "";
            String name = record.infos;
            String vendor = record.vendor;
            // An empty vendor counts as the built-in vendor, whose code is rebuilt from the
            // numbers instead of being read from the record.
            if (vendor.isEmpty()) vendor = "festik";
            String code;
            if (vendor.equals("festik")) {
                // For example, mode 1, festival 3, spectacle 14, representation 2 and number 57
                // give "1-3-14-2-57". That string becomes shortText, and the row code adds
                // Ticket.shortHash of it after a space.
                code = String.valueOf(record.mode) + "-" + String.valueOf(record.festivalNum) + "-" + String.valueOf(record.spectacleNum) + "-" + String.valueOf(record.representationNum) + "-" + String.valueOf(record.number);
                shortText = code;
                code += " " + Ticket.shortHash(code);
            }  else {
                code = record.code;
            }


            String newText;
            // Built-in vendor rows show the bare code without its hash. Other vendors show their
            // stored code.
            if (!shortText.isEmpty()) newText = name + "<br/>" + shortText;
            else newText = name + "<br/>" + code;
            newText = SqlUtils.startBuilder(newText, " ").append(vendor).toString();
            String price = record.rate;
            // A rate of one character or fewer is left out of the text.
            if (price.length() > 1) newText = SqlUtils.startBuilder(newText, ", ").append(price).toString();


            // Cancellation takes precedence: a ticket that is both cancelled and already checked
            // shows only the cancellation line.
            if (record.cancelled > 0) {
                newText += "<br/><font color='#FF4444'>Billet annulé !</font>";
            } else if (record.alreadyChecked > 0) {
                newText += "<br/><font color='#FF4444'>Déjà contrôlé</font>";
            }

            // Any mismatch in the three numbers adds the wrong-entry warning with the record's
            // representation name. For example, target 3-14-2 against a record for 3-14-1 adds it.
            if (this.festivalNum != record.festivalNum
                    || this.spectacleNum != record.spectacleNum
                    || this.representationNum != record.representationNum) {
                newText = StringUtils.appendToString(SqlUtils.startBuilder(newText, "<br/><font color='#FF0000'>MAUVAISE ENTRÉE :</font> <font color='#FF4444'><small>"),
                        record.representationName,
                        "</small></font>");
            }

            ResultRow row = new ResultRow(code, newText, this);

            // festikCode holds the plain code for built-in vendor rows and stays empty for other
            // vendors.
            row.festikCode = shortText;
            row.setOnClickListener(this);
            ticketsContainer.addView(row);
        }

        if (resultList.isEmpty()) {
            // This row's code is empty, so tapping it returns "" as the result and closes the
            // screen.
            ResultRow row = new ResultRow("", "Aucun billet trouvé !<br/>Cliquez ici pour quitter", this);
            row.setOnClickListener(this);
            ticketsContainer.addView(row);
        }
    }


    @Override
    public void onClick(View view) {
        Intent resultIntent;

        if (view instanceof ResultRow) {
            ResultRow row = ((ResultRow) view);
            resultIntent = new Intent();
            // The caller gets three extras: result holds the row code (hashed for built-in vendor
            // rows), infos holds the row's text field, and festik holds the plain code or an empty
            // string.
            resultIntent.putExtra("result", row.code);
            resultIntent.putExtra("infos", row.text);
            resultIntent.putExtra("festik", row.festikCode);

            setResult(Activity.RESULT_OK, resultIntent);
            finish();
        }
    }
}
