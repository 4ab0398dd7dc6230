/*
 * Runs on its own thread so that the box office ping does not block the screen. Results that touch
 * views are posted back with runOnUiThread, while kind 1 calls startImport(true) directly from
 * this worker thread.
 */
package unnamed;

import net.vellatro.activities.BadgesTicketsActivity;
import net.vellatro.classes.FApplication;

/**
 * Worker of the badge tickets screen. Both kinds first check that the box office answers;
 * otherwise the "not connected" message is shown (DispatchTask kind 6), else client mode is turned on. Kind 0 (Importer) then
 * asks to confirm the import (DispatchTask kind 5); kind 1 (Valider) downloads the badges and
 * keeps the checked ticket type as the current one.
 */
public final class ActionThread extends Thread {
    public final BadgesTicketsActivity activity;
    public final int kind;

    public ActionThread(BadgesTicketsActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        FApplication app = activity.app;
        if (!app.pingServer()) {
            activity.runOnUiThread(new DispatchTask(activity, activity, 6, false));
            return;
        }
        // Client mode is switched on before either kind goes on, and also for kind values other
        // than 0 and 1, which do nothing more.
        app.setClientMode(true);
        switch (kind) {
            case 0:
                activity.runOnUiThread(new DispatchTask(activity, activity, 5, false));
                break;
            case 1:
                activity.startImport(true);
                break;
            default:
                break;
        }
    }
}
