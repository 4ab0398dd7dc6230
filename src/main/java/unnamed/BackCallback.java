/*
 * One back-press callback per screen, enabled from creation, whose kind picks the handler; any
 * other kind, including 2, just finishes the screen.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.OnBackPressedCallback;

import net.vellatro.activities.ConsultActivity;
import net.vellatro.activities.HomeActivity;
import net.vellatro.activities.ParametersActivity;
import net.vellatro.activities.ScanActivity;
import net.vellatro.activities.SimpleConfigurationActivity;

/**
 * Back button of a screen: 0 camera settings go back to the simple settings (which closed itself
 * when it opened them), 1 consultation returns no choice, 3 Home sends the offline controls and
 * quits, 4 settings ask whether to save, 5 scan releases the camera (a picker returns no ticket).
 */
public final class BackCallback extends OnBackPressedCallback {
    public final Activity activity;
    public final int kind;

    public BackCallback(Activity activity, int kind) {
        // Passing true enables the callback at once, so it replaces the default back behaviour as
        // soon as it is registered.
        super(true);
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void handleOnBackPressed() {
        switch (kind) {
            case 0:
                // The simple settings screen is started before this one finishes, so there is a
                // screen to return to.
                activity.startActivity(new Intent(activity.getApplicationContext(), SimpleConfigurationActivity.class));
                activity.finish();
                break;
            case 1:
                ((ConsultActivity) activity).setResult(Activity.RESULT_CANCELED);
                activity.finish();
                break;
            // Home does not finish here; closing it is left to sendOfflineTicketsAndFinish.
            case 3:
                ((HomeActivity) activity).sendOfflineTicketsAndFinish();
                break;
            case 4:
                ((ParametersActivity) activity).showSaveDialog();
                break;
            case 5: {
                ScanActivity scan = (ScanActivity) activity;
                // The camera is unbound first, in both picker and normal mode.
                scan.unbindCamera();
                // Only picker mode sets a result; a normal scan screen just closes.
                if (scan.isPickerMode) {
                    scan.setResult(Activity.RESULT_CANCELED);
                }
                scan.finish();
                break;
            }
            default:
                activity.finish();
                break;
        }
    }
}
