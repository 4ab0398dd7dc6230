/*
 * A list row that binds a representation record to orange action buttons and runs the chosen
 * action. For deletion or a ticket-list update, confirmAction builds a yes/no prompt. For export,
 * it first checks that controlled tickets exist and that the server answers, then asks for
 * credentials. confirmDelete blocks deletion while controls remain unexported and otherwise calls
 * deleteRepresentation. Each database step locks the TicketDatabase object and runs raw SQL on its
 * database field cast to SQLiteDatabase. The representation, activity, application and buttonRow
 * fields must be set before these methods run.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.vellatro.activities.RepresentationsActivity;
import net.vellatro.classes.FApplication;

/**
 * One row of the representations list. confirmAction picks its action from the text of the
 * clicked button, so the labels given to addActionButton decide which action each button runs.
 */
public final class RepresentationActionsView extends LinearLayout {

    /**
     * Its remark goes into prompt text. Its festival, spectacle and representation numbers key
     * every query and delete in this row.
     */
    public Ticket representation;
    public RepresentationsActivity activity;
    public LinearLayout headerRow;
    public LinearLayout footerRow;
    public TextView statusText;
    /**
     * addActionButton adds buttons here, so this row must be set first.
     */
    public LinearLayout buttonRow;
    public CheckBox checkBox;
    /**
     * Supplies the database, the server settings and the representation reload.
     */
    public FApplication application;

    public RepresentationActionsView(Context context) {
        super(context);
    }

    /**
     * Width and height are raw pixels (120 x 70), not dp. Clicks go to the activity, which routes
     * them back through confirmAction.
     */
    public final void addActionButton(Button button, String label, RepresentationsActivity representationsActivity) {
        button.setText(label);
        button.setBackgroundResource(net.vellatro.R.drawable.button_orange);
        button.setTextColor(Color.parseColor("#efefef"));
        button.setTextSize(14.0f);
        button.setTypeface(Typeface.DEFAULT_BOLD);
        ViewGroup.MarginLayoutParams marginLayoutParams = new LinearLayout.LayoutParams(120, 70);
        marginLayoutParams.setMargins(1, 1, 0, 3);
        button.setPadding(1, 1, 1, 1);
        button.setOnClickListener(representationsActivity);
        this.buttonRow.addView(button, marginLayoutParams);
    }

    /**
     * Labels match case-insensitively, so "SUPPR" counts as "Suppr". A title and message are built
     * for every label, but the export branch returns before using them. Any label other than
     * "Suppr" or "Exp" gets the ticket-list update prompt.
     */
    public final void confirmAction(Button button) {
        String title;
        String message;
        String label = button.getText().toString();
        if (label.compareToIgnoreCase("Suppr") == 0) {
            title = "Supprimer la représentation ?";
            message = ("Vous êtes sur le point de supprimer intégralement cette représentation (" + this.representation.remark) + "), et tous les billets associés.";
        } else if (label.compareToIgnoreCase("Exp") == 0) {
            title = "Exporter la représentation ?";
            message = ("Exportation des billets contrôlés (" + this.representation.remark) + ").";
        } else {
            String remark = this.representation.remark;
            title = "Mettre à jour la liste des billets ?";
            message = ("Vous êtes sur le point de mettre à jour la liste des billets à contrôler (" + remark + ").<br/>") + "<b>Les contrôles seront conservés.</b><br/>"
                    + "Pour effacer les contrôles vous devez supprimer cette représentation puis la re-importer<br>"
                    + "<br/><b>Mettre à jour la liste des billets ?</b>";
        }
        if (label.compareToIgnoreCase("Exp") == 0) {
            TicketDatabase database = this.application.getDatabase();
            int controlledCount;
            // Counts the tickets of this representation that were already controlled
            synchronized (database) {
                // With no representation the count stays 0, so the user gets the "nothing to
                // export" message.
                if (this.representation == null) {
                    controlledCount = 0;
                } else {
                    // coalesce turns a null tic_deja into 0, so only tickets with a non-zero mark
                    // count. Marks 1, null and 0 give a count of 1.
                    Cursor cursor = ((SQLiteDatabase) database.database)
                            .rawQuery("select count(*) as nb from festik_tickets where coalesce(tic_deja,0)<>0 and tic_festival=? and tic_spectacle=? and tic_representation=?",
                            new String[]{String.valueOf(this.representation.festivalNum), String.valueOf(this.representation.spectacleNum), String.valueOf(this.representation.representationNum)});
                    // If moveToFirst fails, the count is 0.
                    controlledCount = cursor.moveToFirst() ? cursor.getInt(0) : 0;
                    cursor.close();
                }
            }
            if (controlledCount == 0) {
                AppUtils.showMessage(this.activity, "Export", "Aucun contrôle à exporter !");
                return;
            }
            // When the server does not answer, a control port other than 80 or active sharing
            // gives a network-configuration message. Otherwise the message names the short control
            // server.
            if (!this.application.pingServer()) {
                if (this.application.getControlPort() != 80 || this.application.isSharing()) {
                    AppUtils.showMessage(this.activity, "Export", "La douchette n'arrive pas à accéder à Internet<br/>Vérifiez la configuration Réseau");
                    return;
                }
                AppUtils.showMessage(this.activity, "Export", "La douchette ne trouve pas le guichet N°" + this.application.getShortControlServer() + "<br/>>Vérifiez qu'il est bien allumé et que le réseau est OK");
                return;
            }
            LayoutInflater inflater = LayoutInflater.from(this.activity);
            View view = inflater.inflate(net.vellatro.R.layout.prompt, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
            builder.setView(view);
            EditText pwdEdit = view.findViewById(net.vellatro.R.id.editAdminPwd);
            // The stored server password is prefilled only while the activity is busy. The user id
            // is always prefilled and the email field shown.
            if (this.activity.isBusy) {
                pwdEdit.setText(this.application.getServerPassword());
            }
            EditText emailEdit = view.findViewById(net.vellatro.R.id.editEmail);
            emailEdit.setText(this.application.getServerUid());
            emailEdit.setVisibility(View.VISIBLE);
            // The dialog cannot be dismissed by back or outside taps, so it closes only through
            // its buttons. Valider hands both edit fields to SyncTask.
            builder.setTitle("Exporter les billets ?").setCancelable(false).setPositiveButton("Valider", new SyncTask(this, pwdEdit, emailEdit, 1)).setNegativeButton("Annuler", new NoopClickListener(4)).setMessage("Entrez votre identifiant et votre mot de passe de connexion à festik.\nLaissez le mot de passe vide pour n'exporter que sur le téléphone.");
            Dialog dialog = builder.create();
            // The message view exists only after show, so its text size is set afterwards.
            dialog.show();
            ((TextView) dialog.findViewById(android.R.id.message)).setTextSize(14.0f);
            return;
        }
        // The message is HTML, which is why it carries br and b tags. Oui passes the label to
        // ConfirmClickListener, so the label also travels into the confirmed step.
        new AlertDialog.Builder(this.activity).setIcon(android.R.drawable.ic_dialog_alert).setTitle(title).setMessage(HtmlUtils.fromHtml(message)).setPositiveButton("Oui", new ConfirmClickListener(this, label, 2)).setNegativeButton("Non", new NoopClickListener(5)).show();
    }

    /**
     * The unexported-controls check runs only in standalone or sharing mode. In any other mode the
     * representation is deleted at once, with no check.
     */
    public final void confirmDelete() {
        if (this.application.isStandalone() || this.application.isSharing()) {
            TicketDatabase database = this.application.getDatabase();
            int notExportedCount;
            // Counts the controls made since the last export of this representation
            synchronized (database) {
                notExportedCount = 0;
                if (this.representation != null) {
                    // Counts this representation's controlled tickets whose control time is later
                    // than the last export, or all of them if it was never exported. Example: an
                    // export at time 100 and controls at 90 and 120 give 1.
                    Cursor cursor = ((SQLiteDatabase) database.database)
                            .rawQuery("select count(*) as nb from festik_representations,festik_tickets where tic_festival=rep_festival_num and tic_spectacle=rep_spectacle_num and tic_representation=rep_representation_num and (rep_export_unixtime is null or tic_unixtime>rep_export_unixtime) and coalesce(tic_deja,0)<>0 and tic_festival=? and tic_spectacle=? and tic_representation=?",
                            new String[]{String.valueOf(this.representation.festivalNum), String.valueOf(this.representation.spectacleNum), String.valueOf(this.representation.representationNum)});
                    if (cursor.moveToFirst()) {
                        notExportedCount = cursor.getInt(0);
                    }
                    cursor.close();
                }
            }
            // Any unexported control blocks deletion with a warning.
            if (notExportedCount != 0) {
                AppUtils.showMessage(this.activity, "Suppression contrôle", "<font color='#FF0000'>Vous devez exporter les contrôles avant de pouvoir supprimer la représentation !</font>");
                return;
            }
        }
        deleteRepresentation();
    }

    /**
     * Requires a non-null ticket, because its keys are read without a check. Tickets go first,
     * then the representation row. VACUUM then compacts the file. A database error is shown.
     */
    public final void deleteRepresentation() {
        TicketDatabase database = this.application.getDatabase();
        synchronized (database) {
            Object[] keys = {this.representation.festivalNum, this.representation.spectacleNum, this.representation.representationNum};
            try {
                ((SQLiteDatabase) database.database)
                        .execSQL("delete from festik_tickets where tic_festival=? and tic_spectacle=? and tic_representation=?",
                        keys);
                ((SQLiteDatabase) database.database)
                        .execSQL("delete from festik_representations where rep_festival_num=? and rep_spectacle_num=? and rep_representation_num=?",
                        keys);
                ((SQLiteDatabase) database.database).execSQL("VACUUM");
            } catch (Exception e) {
                AppUtils.showMessage(this.activity, "Suppression contrôle", "<font color='#FF0000'>La représentation n'a pas pu être supprimée !</font>");
            }
        }
        // The list is reloaded and redrawn after the lock is released, and also after a failed
        // delete.
        this.application.loadRepresentations();
        this.activity.refreshList();
    }
}
