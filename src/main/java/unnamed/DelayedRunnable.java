/*
 * Runnable whose kind, fixed at construction, picks one of two deferred jobs and how owner is
 * cast: 15 expects an ExposedDropdownMenuEndIconDelegate and 27 a ScanActivity. Any other kind
 * does nothing.
 */
package unnamed;

import net.vellatro.activities.ScanActivity;

/**
 * Runnable run later on the main thread: 27 sets the camera up once the camera provider is ready
 * (scan screen), 15 syncs the dropdown end icon with the popup after a refresh (Material).
 */
public final class DelayedRunnable implements Runnable {
    public final int kind;
    public final Object owner;

    public DelayedRunnable(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (kind) {
            case 15: {
                ExposedDropdownMenuEndIconDelegate delegate = (ExposedDropdownMenuEndIconDelegate) owner;
                // The popup state is read only now, after the refresh, and copied into both the
                // active flag and the pending-focus flag.
                boolean showing = delegate.autoCompleteTextView.isPopupShowing();
                delegate.setPopupActive(showing);
                delegate.dropDownFocusPending = showing;
                break;
            }
            case 27: {
                ScanActivity scan = (ScanActivity) owner;
                try {
                    // get() returns at once if the future is done and blocks otherwise; any
                    // failure is caught, and the camera is then left without setup.
                    scan.cameraProvider = (CameraProviderHolder) scan.cameraProviderFuture.get();
                    scan.setupCamera(scan.cameraProvider);
                } catch (Exception e) {
                    e.getMessage();
                }
                break;
            }
            default:
                break;
        }
    }
}
