/*
 * Handles Valider of the festik credentials prompt for one representation row, reading the uid and
 * password before dismissing the dialog. Kind 0 stores both, turns client mode on and reloads
 * tickets for that single representation. Kind 1 stores the uid and keeps the stored password when
 * the field is empty. It then sets up the progress display and starts the export on a new thread.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import net.vellatro.classes.FApplication;

/**
 * "Valider" of the festik credentials prompt of a representation row.
 * Kind 0: store the credentials, turn client mode on, then update the representation's ticket list.
 * Kind 1: store the credentials, then export the controls on a thread (DispatchTask kind 16);
 * an empty password exports to the phone's storage only.
 */
public final class SyncTask implements DialogInterface.OnClickListener {
    public static final String STORAGE_ONLY = "-stockage-";

    public final RepresentationActionsView actions;
    public final EditText passwordEdit;
    public final EditText uidEdit;
    public final int kind;

    public SyncTask(RepresentationActionsView actions, EditText passwordEdit, EditText uidEdit, int kind) {
        this.actions = actions;
        this.passwordEdit = passwordEdit;
        this.uidEdit = uidEdit;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FApplication app = actions.activity.app;
        // The uid is trimmed but the password is kept exactly as typed, so spaces count as part of
        // it.
        String uid = uidEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        dialog.dismiss();
        switch (kind) {
            case 0:
                app.setServerUid(uid);
                app.setServerPassword(password);
                app.setClientMode(true);
                actions.activity.selectedRepresentations.clear();
                actions.activity.selectedRepresentations.add(actions.representation);
                actions.activity.loadRepresentations(false, false);
                break;
            case 1: {
                app.setServerUid(uid);
                if (!password.isEmpty()) {
                    app.setServerPassword(password);
                }
                String value = password.isEmpty() ? STORAGE_ONLY : app.getToolsUrl();
                ExportProgress progress = actions.activity.progress;
                progress.title = "Export";
                // Progress is reset to 0 of 100 and made active on the UI thread before the worker
                // starts.
                progress.setMax(100);
                progress.setProgress(0);
                progress.setActive(true);
                // The worker gets this listener, the 'Exp' label and the chosen target, either
                // STORAGE_ONLY or the tools URL.
                new Thread(new DispatchTask(this, "Exp", value)).start();
                break;
            }
            default:
                break;
        }
    }
}
