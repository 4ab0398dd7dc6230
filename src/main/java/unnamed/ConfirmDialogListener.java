/*
 * Applies or drops the settings typed on the camera parameters screen when its confirmation dialog
 * is answered: kind 1 writes both zoom fields and the rotation box into the application and
 * finishes the activity, and any other kind only dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import net.vellatro.activities.CameraParametersActivity;
import net.vellatro.classes.FApplication;

/**
 * Save confirmation of the camera settings: 1 stores the zooms and the rotation and closes the
 * screen, 0 keeps the old settings.
 */
public final class ConfirmDialogListener implements DialogInterface.OnClickListener {
    public final CameraParametersActivity activity;
    public final int kind;

    public ConfirmDialogListener(CameraParametersActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 1: {
                FApplication app = activity.app;
                // A blank or non-numeric field keeps the stored zoom, e.g. "abc" leaves
                // getZoomScan() as it was while " 3 " stores 3.
                app.setZoomScan(parse(activity.zoomScanField.getText().toString(), app.getZoomScan()));
                app.setZoomPhoto(parse(activity.zoomPhotoField.getText().toString(), app.getZoomPhoto()));
                app.setRotate90(activity.rotate90Box.isChecked());
                activity.finish();
                break;
            }
            default:
                dialog.dismiss();
                break;
        }
    }

    /**
     * Trims before parsing; any NumberFormatException, including a blank field or a number beyond
     * int range, returns defaultValue.
     */
    private static int parse(String text, int defaultValue) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
