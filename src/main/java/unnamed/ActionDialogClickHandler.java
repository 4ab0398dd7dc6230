/*
 * Runs one of three dialog actions on its owner, chosen by the code given at construction: storing
 * the scanner ident, closing the app from the Home screen, or handling an action button of a
 * representation row. For a row button it either opens the delete confirmation, or pings the
 * server, updates its status and then reloads the row's representation in client mode or shows the
 * credentials prompt whose Valider starts a SyncTask.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import net.vellatro.R;
import net.vellatro.activities.HomeActivity;
import net.vellatro.classes.FApplication;

/**
 * Shared handler for several dialogs that run an action on their owner. The action value decides
 * how owner and item are cast, so a mismatched pairing throws ClassCastException.
 */
public final class ActionDialogClickHandler implements DialogInterface.OnClickListener {
    /**
     * Set by the creator: 0, 1, or any other value for a row button; the same code fixes what
     * owner and item must be.
     */
    public final int action;
    public final KeyEvent.Callback owner;
    public final Object item;

    public ActionDialogClickHandler(KeyEvent.Callback owner, Object item, int action) {
        this.action = action;
        this.owner = owner;
        this.item = item;
    }

    @SuppressWarnings("CodeBlock2Expr")
    @Override
    public void onClick(DialogInterface dialog, int id) {
        switch (action) {
            // Action 0: owner is a HomeActivity and item the EditText holding the ident. The
            // trimmed text is stored and shown below the version.
            case 0: {
                // String.valueOf turns the Editable into text and trim drops surrounding spaces,
                // so "  S12 " is stored as "S12".
                String ident = String.valueOf(((EditText) item).getText()).trim();
                HomeActivity activity = (HomeActivity) owner;
                activity.app.setIdent(ident);
                // The version line is rebuilt from getIdent rather than from the local string, so
                // it shows what the app actually kept.
                activity.versionTextView.setText(HtmlUtils.fromHtml(activity.app.versionName + "<br/>" + activity.app.getIdent()));
                dialog.dismiss();
                break;
            }
            // Action 1 closes the database and clears currentActivity before finishing the
            // activity held in item.
            case 1: {
                ((HomeActivity) owner).app.getDatabase().close();
                // The activity that finishes is the one passed as item, which can be a different
                // screen from the Home owner whose app closed the database.
                BaseActivity baseActivity = (BaseActivity) item;
                // Cleared so the application no longer points at the finishing screen; a
                // BaseActivity sets it again in onResume.
                baseActivity.app.currentActivity=null;
                baseActivity.finish();
                break;
            }
            // Any other action: item is a button label. "Suppr", in any letter case, asks to
            // confirm deletion; every other label runs an update.
            default:
                // compareToIgnoreCase returns 0 for "Suppr", "SUPPR" or "suppr", but not for
                // "Supprimer".
                if (((String) item).compareToIgnoreCase("Suppr") == 0)
                    ((RepresentationActionsView) owner).confirmDelete();
                else {
                    RepresentationActionsView row = (RepresentationActionsView) owner;
                    BaseActivity baseActivity = row.activity;
                    FApplication app = row.application;
                    // The offline message depends on setup. A port other than 80, or sharing,
                    // means no Internet; otherwise the counter itself is not found.
                    if (!app.pingServer())
                        AppUtils.showMessage(baseActivity, "Mise à jour", app.getControlPort() != 80 || app.isSharing() ? "La douchette n\'arrive pas à accéder à Internet<br/>Vérifiez la configuration Réseau" : "La douchette ne trouve pas le guichet N°" + app.getShortControlServer() + "<br/>>Vérifiez qu\'il est bien allumé et que le réseau est OK");
                    else {
                        // Reached only after a successful ping; the mode checks below come after
                        // this status update.
                        app.updateServerStatus();
                        // Client mode refreshes only this representation. Standalone or sharing
                        // asks for the admin password and server uid. In any other mode nothing
                        // follows the status update.
                        if (app.isClientMode()) {
                            // The selection is emptied first so that loadRepresentations imports
                            // the tickets of this row's representation only; both flags false
                            // means no finishing and no change-only sync.
                            baseActivity.selectedRepresentations.clear();
                            baseActivity.selectedRepresentations.add(row.representation);
                            baseActivity.loadRepresentations(false, false);
                        } else if (app.isStandalone() || app.isSharing()) {
                            // Inflated with a null parent because the view goes into the dialog,
                            // not into an existing layout.
                            View view = LayoutInflater.from(baseActivity).inflate(R.layout.prompt, null);
                            AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
                            builder.setView(view);
                            EditText pwdEdit = view.findViewById(R.id.editAdminPwd);
                            EditText emailEdit = view.findViewById(R.id.editEmail);
                            // The email field is prefilled with the stored server uid and made
                            // visible; both fields go to SyncTask with code 0 for the Valider
                            // button.
                            emailEdit.setText(app.getServerUid());
                            emailEdit.setVisibility(View.VISIBLE);
                            // The prompt is not cancelable, so it closes only through Valider or
                            // Fermer.
                            builder.setCancelable(false)
                                    .setPositiveButton("Valider", new SyncTask(row, pwdEdit, emailEdit, 0))
                                    .setNegativeButton("Fermer", new ButtonClickListener(3, row));
                            AlertDialog promptDialog = builder.create();
                            promptDialog.show();
                        }
                    }
                }
                break;
        }
    }
}
