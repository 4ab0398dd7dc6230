/*
 * Dialog button listener for BadgesTicketsActivity: action 0 re-enables the activity's buttons,
 * and any other action starts an import with false.
 */
package unnamed;

import android.content.DialogInterface;

import net.vellatro.activities.BadgesTicketsActivity;

public final class BadgesTicketsClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final DispatchTask task;

    public BadgesTicketsClickListener(DispatchTask task, int action) {
        this.action = action;
        this.task = task;
    }

    @SuppressWarnings("CodeBlock2Expr")
    @Override
    public void onClick(DialogInterface dialog, int id) {
        // The clicked button id is ignored. The action fixed at construction decides what happens,
        // and the activity is taken from task.second.
        switch (action) {
            case 0:
                ((BadgesTicketsActivity) task.second).setButtonsEnabled(Boolean.TRUE);
                break;
            default:
                ((BadgesTicketsActivity) task.second).startImport(false);
                break;
        }
    }
}
