/*
 * Routes scan-screen callbacks by kind. Kinds 0 to 2 forward activity results to
 * ScanActivity.handleActivityResult with request code kind plus one, and kind 3 analyzes camera
 * frames. Barcode decoding runs on the analyzer thread. The ticket is created and controlled on
 * the UI thread, where cameraActive and resultShowing are checked again before anything happens.
 */
package unnamed;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import java.util.List;

import net.vellatro.activities.ScanActivity;

/**
 * Scan screen callbacks. Kinds 0, 1 and 2: results of ConsultActivity (prefix for the manual
 * input), FilterTicketsActivity (ticket found by name) and ChooseTicketActivity, handed to
 * handleActivityResult with request codes 1, 2 and 3. Kind 3: the camera analyzer, which reads
 * the barcode of each frame and controls the first code found.
 */
public final class ScanAnalyzer implements ActivityResultCallback<ActivityResult>, ImageAnalysis.Analyzer {
    public final ScanActivity scan;
    public final int kind;

    public ScanAnalyzer(ScanActivity scan, int kind) {
        this.scan = scan;
        this.kind = kind;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        switch (kind) {
            case 0:
            case 1:
            case 2:
                // For example, kind 1 (FilterTicketsActivity) arrives as request code 2.
                scan.handleActivityResult(kind + 1, result.getResultCode(), result.getData());
                break;
            default:
                break;
        }
    }

    @Override
    public void analyze(ImageProxy image) {
        try {
            // Every early return still passes through the finally, so each frame is closed and
            // CameraX can deliver the next one.
            if (kind != 3 || !scan.cameraActive || scan.barcodeScanner == null) return;
            List<String> codes = scan.barcodeScanner.process(image);
            if (codes.isEmpty()) return;
            // Only the first code of a frame is kept; any other codes in the same frame are
            // dropped.
            final String raw = codes.get(0);
            scan.runOnUiThread(() -> {
                // Only the first frame with a code counts until the scan is restarted
                if (!scan.cameraActive || scan.resultShowing) return;
                scan.stopCamera();
                scan.currentTicket = new Ticket(raw, scan.app);
                scan.processScan(scan.currentTicket);
            });
        } finally {
            image.close();
        }
    }
}
