/*
 * Tests the camera path of ScanActivity. Each test writes PNG frames into a per-test temporary
 * folder whose path start publishes as the camera.frames system property. Frames hold QR codes
 * drawn with ZXing from ticket codes, a configuration string, or nothing. A test starts the app
 * and the web service, saves a representation where needed, builds the scan screen from the intent
 * the previous screen started, and polls its status text. tearDown clears the property and stops
 * the service, so every test must call start first or service stays null.
 */
package net.vellatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import net.vellatro.activities.HomeActivity;
import net.vellatro.activities.RepresentationsActivity;
import net.vellatro.activities.ScanActivity;
import net.vellatro.activities.SimpleConfigurationActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.Ticket;
import webservice.WebService;

/** Scans by the stand-in camera, which films the image files of the folder named by camera.frames. */
@RunWith(RobolectricTestRunner.class)
public class CameraScanTest {
    /**
     * JUnit creates and deletes this folder around each test, so frames never carry over between
     * tests.
     */
    @Rule
    public TemporaryFolder frames = new TemporaryFolder();
    WebService service;
    HomeActivity home;

    @After
    public void tearDown() {
        System.clearProperty("camera.frames");
        service.stop();
    }

    HomeActivity start(boolean standalone) throws Exception {
        home = AppStart.start();
        service = AppStart.serve(home.app, standalone);
        // The property is set after the app starts but before any scan screen is built, which is
        // when the folder is read.
        System.setProperty("camera.frames", frames.getRoot().getPath());
        return home;
    }

    /**
     * The photo flag is kept in checkedOnline; for example saveRepresentation(5, true) yields a
     * representation remarked Repr. 5 that asks for a photo check.
     */
    void saveRepresentation(int spectacle, boolean photo) {
        Ticket rep = new Ticket(1, 12, spectacle, 1, 0);
        rep.remark = "Repr. " + spectacle;
        rep.checkedOnline = photo;
        home.app.saveRepresentation(rep);
    }

    // A QR code image, or a blank one for a null text.
    void frame(String name, String text, int size) throws Exception {
        // A null text gives no matrix, so every pixel below falls to white and the frame holds no
        // code.
        BitMatrix code = text == null ? null : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                // Dark modules become black (0) and the rest white (0xFFFFFF); size sets both
                // sides, so 300 gives a 300 by 300 image.
                image.setRGB(x, y, code != null && code.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        ImageIO.write(image, "png", new File(frames.getRoot(), name));
    }

    static String ticketCode(String numbers) {
        // For example ticketCode("1-12-3-1-1") is those numbers, one space, then Ticket.shortHash
        // of the same numbers.
        return numbers + " " + Ticket.shortHash(numbers);
    }

    static ScanActivity scan(Activity from) {
        // peekNextStartedActivity leaves the intent in the queue, so a later
        // getNextStartedActivity on the same screen still returns it for receiveResult.
        return Robolectric.buildActivity(ScanActivity.class, shadowOf(from).peekNextStartedActivity()).setup().get();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Sleeps before idling the looper, for at most 50 rounds of 100 ms, about 5 seconds; the
        // final assertion rechecks so a timeout fails the test.
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }

    static String status(ScanActivity scan) {
        return scan.statusText.getText().toString();
    }

    @Test
    public void ticketQrImageIsControlled() throws Exception {
        start(true);
        saveRepresentation(3, false);
        frame("1.png", ticketCode("1-12-3-1-1"), 300);
        home.findViewById(R.id.start_button).performClick();
        ScanActivity scan = scan(home);
        // The code's first four numbers match the first four values the saved representation was
        // built with, which is why the ticket is accepted.
        waitFor(() -> status(scan).contains("OK - "));
        assertTrue(status(scan).startsWith(ticketCode("1-12-3-1-1")));
        assertTrue(scan.infosText.getText().toString().startsWith("1 billets"));
        // After a good read the camera is stopped.
        assertTrue(!scan.cameraActive);
    }

    @Test
    public void representationQrImageIsPicked() throws Exception {
        start(true);
        home.app.setClientMode(true);
        frame("1.png", ticketCode("1-12-5-1-0"), 300);
        // In client mode the reset button opens the representations list, and its add button
        // starts a scan for a representation code.
        home.findViewById(R.id.reset_button).performClick();
        RepresentationsActivity reps = Robolectric.buildActivity(RepresentationsActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        reps.findViewById(R.id.add_button).performClick();
        ScanActivity scan = scan(reps);
        waitFor(() -> status(scan).endsWith("OK"));
        // Touching the status text confirms the read and finishes the scan screen with RESULT_OK;
        // the result is then delivered by hand to the representations screen.
        scan.statusText.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        shadowOf(reps).receiveResult(shadowOf(reps).getNextStartedActivity(), Activity.RESULT_OK,
                shadowOf(scan).getResultIntent());
        assertEquals(1, home.app.getRepresentations().size());
        assertEquals("Concert de clôture", home.app.getRepresentations().get(0).remark);
        // Waiting for the progress tracker lets the import end before tearDown stops the service.
        waitFor(() -> !reps.progressTracker.active);
    }

    @Test
    public void frameWithoutCodeControlsNothing() throws Exception {
        start(true);
        saveRepresentation(3, false);
        frame("1.png", null, 200);
        frame("2.png", null, 300);
        home.findViewById(R.id.start_button).performClick();
        ScanActivity scan = scan(home);
        // The wait ends when the preview holds the 300-wide frame, which shows the first blank
        // frame has been passed over without any result.
        waitFor(() -> scan.previewView.getBitmap() != null && scan.previewView.getBitmap().getWidth() == 300);
        assertEquals("...", status(scan));
        // With nothing decoded the camera stays on and the analysis use case stays bound, and no
        // ticket was counted.
        assertTrue(scan.cameraActive && scan.camera.useCases.contains(scan.imageAnalysis));
        assertTrue(scan.infosText.getText().toString().startsWith("0 billets"));
    }

    @Test
    public void configurationQrImageIsSaved() throws Exception {
        start(true);
        frame("1.png", "PMTSFTK|IP=127.0.0.1:8181|SSID=festik|PORT=8181|PI=0|M=0|OPTI=0", 300);
        home.findViewById(R.id.init_button).performClick();
        Activity config = Robolectric.buildActivity(SimpleConfigurationActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        config.findViewById(R.id.configuration_qrcode).performClick();
        ScanActivity scan = scan(config);
        // The configuration string is read from the image exactly as a typed code would be, and
        // saving it turns standalone off.
        waitFor(() -> status(scan).contains("La configuration a été enregistrée"));
        assertEquals("127.0.0.1:8181", home.app.getControlServer());
        assertEquals(8181, home.app.getControlPort());
        assertTrue(!home.app.isStandalone());
    }

    // Ticket 1-12-5-1-2 of a representation with photo check, in client mode: its photo taken and shown
    ScanActivity photoTaken() throws Exception {
        // Not standalone, so the photo goes to the service started here.
        start(false);
        home.app.setClientMode(true);
        saveRepresentation(5, true);
        frame("1.png", ticketCode("1-12-5-1-2"), 300);
        home.findViewById(R.id.start_button).performClick();
        ScanActivity scan = scan(home);
        // The representation was saved with the photo flag, so this ticket brings up the photo
        // button instead of a plain OK.
        waitFor(() -> scan.findViewById(R.id.okPhoto).isShown());
        scan.findViewById(R.id.okPhoto).performClick();
        // A second blank frame is written so the capture has an image to take.
        frame("2.png", null, 240);
        scan.findViewById(R.id.takePhoto).performClick();
        waitFor(() -> scan.findViewById(R.id.okTakePhoto).isShown());
        return scan;
    }

    @Test
    public void photoIsTakenAndSent() throws Exception {
        ScanActivity scan = photoTaken();
        scan.findViewById(R.id.okTakePhoto).performClick();
        waitFor(() -> service.uploads().size() == 1);
        assertEquals(ticketCode("1-12-5-1-2") + ".jpg", service.uploads().get(0).fileName);
        // FF D8 is the JPEG start-of-image marker, so the upload is a JPEG file named after the
        // ticket code.
        assertEquals((byte) 0xFF, service.uploads().get(0).bytes[0]);
        assertEquals((byte) 0xD8, service.uploads().get(0).bytes[1]);
    }

    @Test
    public void aPhotoServerSlowToAnswerDoesNotHoldTheScanScreen() throws Exception {
        ScanActivity scan = photoTaken();
        // With the control server changed to AppStart.silent(), the click must return in under
        // 1500 ms, and the outcome is only awaited afterwards as a dialog titled Serveur de
        // photos.
        home.app.setControlServer(AppStart.silent());
        assertTrue(AppStart.millis(() -> scan.findViewById(R.id.okTakePhoto).performClick()) < 1500);
        waitFor(() -> "Serveur de photos".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
    }
}
