/*
 * CameraX capture callback. On success it copies the image bytes out of the ImageProxy, stores
 * them on the scan screen's current ticket, decodes and shows them, then shows the result panel.
 * On error it clears the pending-photo flag and asks the user to retry.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.widget.Toast;

import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.ImageProxy;

import java.nio.ByteBuffer;

import net.vellatro.activities.ScanActivity;

/**
 * Photo of the ticket holder taken on the scan screen: keeps the JPEG in the current ticket for
 * the upload, shows it, then shows the send / retake panel.
 */
public final class PhotoCallback extends ImageCapture.OnImageCapturedCallback {
    public final ScanActivity scan;

    public PhotoCallback(ScanActivity scan) {
        this.scan = scan;
    }

    @Override
    public void onCaptureSuccess(ImageProxy image) {
        byte[] jpeg;
        try {
            // The buffer is duplicated and rewound, so the whole contents are read whatever its
            // position was, without moving the proxy's own buffer.
            ByteBuffer buffer = image.getPlanes()[0].getBuffer().duplicate();
            buffer.rewind();
            jpeg = new byte[buffer.remaining()];
            buffer.get(jpeg);
        } finally {
            // The proxy is closed even if copying fails, so it is freed for the next capture.
            image.close();
        }
        if (scan.currentTicket != null) {
            // With no current ticket the photo is shown but not kept.
            scan.currentTicket.payload = jpeg;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // decodeByteArray returns null for data it can't decode; the preview then stays as it was,
        // but the panel is still shown.
        if (bitmap != null) {
            if (scan.app.isRotate90()) {
                Matrix matrix = new Matrix();
                matrix.postRotate(90);
                // Rotating builds a new bitmap turned 90 degrees clockwise, which swaps its width
                // and height.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            scan.pictureView.setImageBitmap(bitmap);
        }
        scan.showResultPanel();
    }

    @Override
    public void onError(ImageCaptureException exception) {
        scan.photoPending = false;
        Toast.makeText(scan, "La photo n'a pas pu être prise, réessayez.", Toast.LENGTH_LONG).show();
    }
}
