/*
 * Serves three callback interfaces from one class, switched by kind, with owner cast to whatever
 * that kind needs. Kind 10 takes the picker result on RepresentationsActivity, rebuilds its list
 * and, in client mode, loads tickets for just the scanned representation. Kind 4 forwards camera
 * frames to a wrapped analyzer, and kinds 6 and 7 forward to a wrapped Function. A kind that does
 * not match the method it reaches is ignored, has its frame closed, or throws.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import java.util.function.Function;

import net.vellatro.activities.RepresentationsActivity;
import net.vellatro.classes.FApplication;

/**
 * Callbacks. Kind 10: result of the representation scan (ScanActivity in picker mode) on the
 * representations screen: save the scanned representation and import its tickets.
 * Kind 4: camera analyzer wrapper, hands each frame to the wrapped analyzer.
 * Kinds 6 and 7: steps of the camera provider start-up, hand their input to the wrapped function.
 */
public final class ScanResultCallback implements ActivityResultCallback<ActivityResult>, ImageAnalysis.Analyzer,
        Function<Object, Object> {
    public final int kind;
    public final Object owner;

    public ScanResultCallback(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        if (kind != 10) return;
        RepresentationsActivity activity = (RepresentationsActivity) owner;
        // Clicks are enabled again before any check, so a cancelled or empty result still unblocks
        // the screen.
        activity.clickEnabled = true;
        Intent data = result.getData();
        if (result.getResultCode() != Activity.RESULT_OK || data == null) return;
        // From TIRAMISU on, the extra is read through DeviceHelpers; older versions use the
        // untyped getParcelableExtra.
        Ticket ticket = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? (Ticket) DeviceHelpers.getTicketExtra(data)
                : data.getParcelableExtra("ticket");
        // Only a ticket with status 1 is saved; any other status ends here with nothing stored.
        if (ticket == null || ticket.status != 1) return;
        FApplication app = activity.app;
        ticket.representationActive = true;
        app.saveRepresentation(ticket);
        app.loadRepresentations();
        activity.refreshList();
        if (app.isClientMode()) {
            activity.selectedRepresentations.clear();
            activity.selectedRepresentations.add(ticket);
            activity.loadRepresentations(false, false);
        }
    }

    @Override
    public void analyze(ImageProxy image) {
        if (kind == 4) {
            ((ImageAnalysis.Analyzer) owner).analyze(image);
        } else {
            // A frame that reaches any kind other than 4 is closed at once rather than analyzed.
            image.close();
        }
    }

    @SuppressWarnings("unchecked")
    public Object apply(Object input) {
        switch (kind) {
            case 6:
            case 7:
                return ((Function<Object, Object>) owner).apply(input);
            default:
                throw new IllegalStateException("ScanResultCallback: kind " + kind);
        }
    }
}
