/*
 * Drives the ticket-control screens of the app end to end under Robolectric, against a local
 * box-office WebService that records every request it receives. Each test calls open() to pick and
 * import representation 12-3-1, then reaches ScanActivity or SortiesActivity through Home's
 * buttons. Codes go in through the laser field or the manual keypad, and the tests then check the
 * status text, the background colour, the sound played, the festik_tickets rows and the requests
 * sent. Worker threads post their results back to the main looper, so every step is followed by
 * until() or idle() before any assertion.
 */
package net.vellatro;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.function.BooleanSupplier;

import net.vellatro.activities.HomeActivity;
import net.vellatro.activities.ScanActivity;
import net.vellatro.activities.SortiesActivity;
import net.vellatro.classes.FApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.ExportProgress;
import unnamed.Ticket;
import webservice.ServiceData;
import webservice.WebService;

/** Ticket control (issue 7): entry, exit, refusal, cancel the last, ping, offline; laser and manual input. */
@RunWith(RobolectricTestRunner.class)
public class ControlTest {
    /**
     * Short aliases so button(OK) and button(NO) read like the dialog choices they press.
     */
    private static final int OK = DialogInterface.BUTTON_POSITIVE, NO = DialogInterface.BUTTON_NEGATIVE;
    private HomeActivity home;
    private FApplication app;
    private WebService ws;
    private ScanActivity scan;

    /**
     * Stops the box office started by open(). The null check covers a test that failed before
     * serve() returned.
     */
    @After
    public void stop() {
        if (ws != null) ws.stop();
    }

    // Home with representation 12-3-1 picked and activated as ScanResultCallback does, its tickets imported
    private void open(boolean standalone, boolean laser) throws Exception {
        // "Porte A" is the identity that later shows up in CONTROL requests and in "par Porte A
        // MANUEL".
        home = AppStart.start();
        app = home.app;
        app.setIdent("Porte A");
        // When standalone is true, the scanner decides entries itself and never calls control.php,
        // which the first test relies on.
        ws = AppStart.serve(app, standalone);
        app.setClientMode(true);  // as a linked start (loadParameters) or the credential check does
        // Ticket(1, 12, 3, 1, 0) stands for the representation 12-3-1 itself. Its remark is
        // printed as the last line of an accepted scan's status.
        Ticket rep = new Ticket(1, 12, 3, 1, 0);
        rep.status = 1;
        rep.remark = "Le Malade imaginaire";
        rep.representationActive = true;
        app.saveRepresentation(rep);
        app.importRepresentation(rep, new ExportProgress(home), false, 0, true);
        // Laser mode, manual input and "cancel the last" are all set here so that the scan screen
        // shows every input path these tests use.
        app.setOpticon(laser);
        app.setSaisieManuelle(true);
        app.setAnnuleDernier(true);
    }

    private void back() {
        // Pausing then resuming runs Home's onResume, which rebuilds its buttons after a setting
        // has changed.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
    }

    // back on Home (its buttons come back on resume), a tap on one of them opens the screen
    private <T extends android.app.Activity> T follow(int button, Class<T> screen) {
        back();
        home.findViewById(button).performClick();
        // Builds the activity from the intent that the click just started. setup() runs create,
        // start and resume, so its views are ready to use.
        return Robolectric.buildActivity(screen, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private void startScan() {
        scan = follow(R.id.start_button, ScanActivity.class);
    }

    private int port() {
        // The control server is stored as "host:port". The port is kept so that a stopped
        // WebService can be restarted on the same address.
        return Integer.parseInt(app.getControlServer().split(":")[1]);
    }

    private static String qr(String code) {
        // Builds a QR payload as the code, a space, then its short hash. A wrong hash makes the
        // scanner answer "CODE INCONSISTENT", as refusedCodes shows.
        return code + " " + Ticket.shortHash(code);
    }

    // the laser reader types the code and Enter into editCode
    private void laser(String code) throws Exception {
        // The trailing newline acts as the reader's Enter key and submits the code.
        scan.codeInput.setText(code + "\n");
        idle();
    }

    // "Saisie": number on the keypad, OK, then "Continuer" on the ticket's info
    private void manual(String number) throws Exception {
        scan.findViewById(R.id.manuel_button).performClick();
        ((EditText) scan.promptView.findViewById(R.id.target)).setText(number);
        // The first OK confirms the number and the second presses "Continuer" on the ticket
        // information dialog.
        button(OK);
        button(OK);
    }

    private static void idle() throws InterruptedException {
        // This returns on the third pass, which gives the main looper three runs and worker
        // threads about 100 ms to post their results.
        until(() -> true);
    }

    // runs the main looper (delayed posts too) until done, for at most 10 s of worker threads
    private static void until(BooleanSupplier done) throws InterruptedException {
        // 200 passes of 50 ms sleep give about 10 s. Each pass also moves the main looper clock
        // forward 600 ms, so delayed posts run too. The check is skipped on the first two passes.
        // On timeout the method returns quietly and leaves the failure to the caller's assertion.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper(600, MILLISECONDS);
            if (i > 1 && done.getAsBoolean()) return;
            Thread.sleep(50);
        }
    }

    // the ping dialog once PingRunnable has the answer
    private static String ping() throws InterruptedException {
        // "Test de la connexion" is the text shown while PingRunnable waits. Any other text is the
        // answer.
        until(() -> !pingText().startsWith("Test de la connexion"));
        return pingText();
    }

    private static AlertDialog dialog() {
        // Assumes the latest dialog is an AlertDialog. Any other dialog would throw
        // ClassCastException here.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void button(int which) throws Exception {
        dialog().getButton(which).performClick();
        idle();
    }

    private static String pingText() {
        return ((TextView) dialog().findViewById(R.id.libPing)).getText().toString();
    }

    private String status() {
        return scan.statusText.getText().toString();
    }

    private int colour() {
        // The result screen shows its verdict as a plain ColorDrawable background on R.id.big.
        return ((ColorDrawable) scan.findViewById(R.id.big).getBackground()).getColor();
    }

    private int count(String where) {
        // The where clause is pasted into the SQL as written, so callers pass complete conditions
        // on festik_tickets columns.
        return app.getDatabase().queryInt("select count(*) from festik_tickets where " + where, null, -1);
    }

    private boolean sent(String text) {
        return ws.requests().stream().anyMatch(r -> r.contains(text));
    }

    private boolean played(int sound) throws InterruptedException {
        // Sounds are played off the main thread, so this polls the SoundPool shadow for up to 1 s.
        for (int i = 0; i < 20 && !shadowOf(app.soundPool).wasResourcePlayed(sound); i++) Thread.sleep(50);
        return shadowOf(app.soundPool).wasResourcePlayed(sound);
    }

    @Test
    public void entryThenAlreadyScannedStandaloneWithLaser() throws Exception {
        open(true, true);
        startScan();
        laser(qr("1-12-3-1-1"));
        // The status lists the holder and seat, the tariff, then the representation remark set in
        // open().
        assertTrue(status(), status().contains("OK - Dupont Marie - Rang A 12\nPlein tarif\nLe Malade imaginaire"));
        // An accepted entry paints the screen this orange. A refusal uses app.getBadColor()
        // instead.
        assertEquals(Color.parseColor("#FF8800"), colour());
        assertTrue(played(R.raw.ok));
        assertEquals("1 billets scannés par cette douchette", scan.infosText.getText().toString());
        laser(qr("1-12-3-1-1"));
        assertTrue(status(), status().contains("DEJA SCANNE") && status().contains("par cette douchette"));
        assertEquals(app.getBadColor(), colour());
        assertTrue(played(R.raw.nok));
        // In standalone mode the verdict is local, so no request reaches control.php.
        assertFalse(sent("control.php"));
    }

    @Test
    public void entryLinkedByManualInputTheBoxOfficeDecides() throws Exception {
        open(false, false);
        startScan();
        manual("1");
        assertTrue(status(), status().contains("OK - Dupont Marie"));
        assertTrue(sent("CONTROL_|_Porte A_|_"));
        // One row must record the entry as made, confirmed by the server and typed by hand.
        assertEquals(1, count("tic_numero=1 and tic_deja=1 and tic_control_serveur=1 and tic_manuel=1"));
        manual("1");
        assertTrue(status(), status().contains("DEJA SCANNE") && status().contains("par Porte A MANUEL"));
        // The box office is told that ticket 5 already entered through Porte B. The local row for
        // ticket 5 was never scanned, so the verdict can only come from the server.
        ServiceData.Tic other = ws.data().ticket(12, 3, 1, 5);
        other.deja = 1;
        other.seller = "Porte B";
        other.unixTime = System.currentTimeMillis();
        manual("5");
        assertTrue(status(), status().contains("DEJA SCANNE") && status().contains("par Porte B"));
        // The server's answer is also copied into the local row, including who scanned it.
        assertEquals(1, count("tic_numero=5 and tic_deja=1 and tic_qui='Porte B'"));
    }

    @Test
    public void exitModeRegistersExitsLinked() throws Exception {
        open(false, true);
        startScan();
        laser(qr("1-12-3-1-1"));
        scan.finish();
        // The exit mode only takes effect on a new scan screen, which is why the first one is
        // finished and another one is opened.
        app.setModeSortie(true);
        startScan();
        assertEquals("Mode sortie", scan.modeLabel.getText().toString());
        // The same ticket is read here as a plain barcode rather than a QR payload.
        laser("10264433040044164643");  // barcode of 1-12-3-1-1
        assertEquals("SORTIE OK", status());
        assertTrue(sent("CANCEL_|_12_|_3_|_1_|_1_|_festik_|_1_|_Porte A_|__|__|__|_SORTIE"));
        // An exit sets tic_deja to -1, where an entry set it to 1.
        assertEquals(1, count("tic_numero=1 and tic_deja=-1 and tic_control_serveur=1"));
        laser(qr("1-12-3-1-2"));
        // Ticket 2 never entered, so an exit is refused for it.
        assertTrue(status(), status().contains("TICKET NON CONTROLE EN ENTREE"));
        assertEquals(app.getBadColor(), colour());
    }

    @Test
    public void refusalOfAJustifiedTariff() throws Exception {
        open(false, false);
        startScan();
        manual("2");
        // Ticket 2 has a tariff that needs a proof, so the agent is asked before it is let in, and
        // the okj sound plays instead of ok.
        assertEquals("Justificatif", shadowOf(dialog()).getTitle().toString());
        assertTrue(played(R.raw.okj));
        button(NO);
        assertEquals("...", status());
        // The refusal is sent as a CANCEL with REFUS. The M field is set here because the code was
        // typed, whereas the laser exit left it empty.
        assertTrue(sent("CANCEL_|_12_|_3_|_1_|_2_|_festik_|_1_|_Porte A_|_M_|__|__|_REFUS"));
        // A refused ticket stays unscanned locally and is not counted on the scanner.
        assertEquals(1, count("tic_numero=2 and tic_deja=0"));
        assertEquals("0 billets scannés par cette douchette", scan.infosText.getText().toString());
    }

    @Test
    public void cancelTheLastScan() throws Exception {
        open(false, true);
        startScan();
        laser(qr("1-12-3-1-1"));
        scan.findViewById(R.id.annule_dernier).performClick();
        // The confirmation title shows the number of the ticket to be cancelled.
        assertEquals("Annuler le dernier Scan (1) ?", shadowOf(dialog()).getTitle().toString());
        button(OK);
        assertEquals("Dernier scan annulé", status());
        // Cancelling puts the row back to tic_deja=0, which is why the same code is accepted again
        // afterwards.
        assertEquals(1, count("tic_numero=1 and tic_deja=0"));
        assertTrue(sent("_|_REFUS_|_"));
        laser(qr("1-12-3-1-1"));
        assertTrue(status(), status().contains("OK - Dupont Marie"));
    }

    @Test
    public void pingFromHomeAndSorties() throws Exception {
        open(false, false);
        int port = port();
        // A failed ping also turns client mode off, and a successful one turns it back on.
        ws.stop();
        back();
        home.findViewById(R.id.ping_button).performClick();
        assertTrue(pingText(), ping().startsWith("Pas de connexion"));
        assertFalse(app.isClientMode());
        button(OK);
        ws.start(port);
        SortiesActivity sorties = follow(R.id.sorties_button, SortiesActivity.class);
        sorties.connexionButton.performClick();
        assertTrue(pingText(), ping().startsWith("Connexion OK"));
        assertTrue(app.isClientMode());
        button(OK);
        // With badge mode on, the OK of Home's ping dialog asks control_badges.php for
        // EXPORT_CONTROLES.
        app.setModeBadge(true);  // Home's OK asks the box office for EXPORT_CONTROLES in badge mode
        back();
        home.findViewById(R.id.ping_button).performClick();
        ping();
        button(OK);
        assertTrue(sent("control.php PING"));
        assertTrue(sent("control_badges.php EXPORT_CONTROLES_|_Porte A"));
    }

    @Test
    public void homeOkDoesNotWaitForTheResendInBadgeMode() throws Exception {
        open(false, false);
        app.setModeBadge(true);
        back();
        home.findViewById(R.id.ping_button).performClick();
        assertTrue(pingText(), ping().startsWith("Connexion OK"));
        // a right used offline, to be resent to a box office that has stopped answering
        ((SQLiteDatabase) app.getDatabase().database).execSQL(
                "insert into tec_droits (dro_bad_id, dro_tic_id, dro_nb_controles, dro_synchro) values (101, 1, 1, 0)");
        // The control server now points at AppStart.silent(), which never answers. If OK waited
        // for the resend, the click would take much longer than 1.5 s.
        app.setControlServer(AppStart.silent());
        assertTrue(AppStart.millis(() -> {
            dialog().getButton(OK).performClick();
            ShadowLooper.idleMainLooper();
        }) < 1500);
    }

    @Test
    public void boxOfficeUnreachableControlsGoOnAndAreResentAfterPing() throws Exception {
        open(false, true);
        startScan();
        int port = port();
        ws.stop();
        // The scan is accepted locally even though the box office is down.
        laser(qr("1-12-3-1-1"));
        assertTrue(status(), status().contains("OK - Dupont Marie"));
        assertEquals("Perte du réseau : pas de panique !", shadowOf(dialog()).getTitle().toString());
        button(OK);
        assertTrue(scan.connectionText.getText().toString().endsWith("Connexion perdue"));
        laser(qr("1-12-3-1-5"));
        assertTrue(status(), status().contains("OK - Invitation presse"));
        // Both offline entries are kept with tic_control_serveur=0 until they can be resent.
        assertEquals(2, count("tic_deja=1 and tic_control_serveur=0"));
        ws.start(port);
        scan.findViewById(R.id.connexion_button).performClick();
        assertTrue(pingText(), ping().startsWith("Connexion OK"));
        button(OK);
        // The resend starts after the ping dialog's OK, on another thread, so this waits until no
        // unsent entry is left.
        until(() -> count("tic_deja=1 and tic_control_serveur=0") == 0);
        assertEquals(0, count("tic_deja=1 and tic_control_serveur=0"));
        // The server now knows ticket 5, which it had never seen before the outage.
        assertEquals(1, ws.data().ticket(12, 3, 1, 5).deja);
    }

    @Test
    public void refusedCodes() throws Exception {
        open(false, true);
        startScan();
        // In order: a cancelled ticket, a number outside the sale, another representation, a code
        // that is not a ticket, and a payload whose hash does not match.
        String[][] cases = {{qr("1-12-3-1-3"), "TICKET ANNULÉ"}, {qr("1-12-3-1-9"), "NUMERO INVALIDE"},
            {qr("1-12-3-2-1"), "MAUVAISE REPRESENTATION"}, {"TKN-0042-XYZ", "MAUVAISE ENTRÉE"},
            {"1-12-3-1-1 abcde", "CODE INCONSISTENT"}};
        for (String[] c : cases) {
            laser(c[0]);
            assertTrue(status(), status().contains(c[1]));
            assertEquals(app.getBadColor(), colour());
        }
        // None of the refused codes counts as scanned.
        assertEquals("0 billets scannés par cette douchette", scan.infosText.getText().toString());
    }
}
