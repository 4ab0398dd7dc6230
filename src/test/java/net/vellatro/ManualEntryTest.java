/*
 * Drives the scan screen through Robolectric against a local web service to check manual number
 * entry, choosing among several representations, name search on the server or in the local
 * database, the entry count request and the photo check. Each test first calls start, which
 * imports the given representations and switches on manual entry and client mode, then opens
 * ScanActivity through scan or scanned. Helpers tap the on-screen number pad, route results back
 * from child screens, click alert dialogs, and read the status line and the local ticket table.
 * The controller field must hold the current ScanActivity, because choose, search and pick pause
 * it around their child activities and resume it afterwards.
 */
package net.vellatro;

import static net.vellatro.CameraScanTest.status;
import static net.vellatro.CameraScanTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.function.Predicate;

import net.vellatro.activities.ConsultActivity;
import net.vellatro.activities.FilterTicketsActivity;
import net.vellatro.activities.HomeActivity;
import net.vellatro.activities.ScanActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.Ticket;
import webservice.WebService;

/** Issue 8: manual entry (J14, J20), name search (J21), entry count (J15) and photo check (J11b). */
@RunWith(RobolectricTestRunner.class)
public class ManualEntryTest {
    /**
     * The HomeActivity from AppStart.start; its app object is where the settings are written and
     * the database is queried.
     */
    private HomeActivity home;
    /**
     * Set by start and stopped after each test, so every test calls start before anything else.
     */
    private WebService service;
    /**
     * Set by scan; helpers that open a child screen pause it, and resume it after handing back the
     * child's result, as a real return to the screen would.
     */
    private ActivityController<ScanActivity> controller;

    @After
    public void stop() {
        service.stop();
    }

    // Home with these representations (spectacle, representation of festival 12) imported from the stand-in
    private void start(boolean standalone, int... reps) throws Exception {
        home = AppStart.start();
        service = AppStart.serve(home.app, standalone);
        // Both settings are written before any screen is built, so the ScanActivity opened later
        // already runs with them.
        home.app.setSaisieManuelle(true);
        home.app.setClientMode(true);
        // reps holds (spectacle, representation) pairs, so stepping by 2 reads one pair at a time:
        // start(true, 3, 1, 5, 1) imports 12-3-1 and 12-5-1, and the count passed must be even.
        for (int i = 0; i < reps.length; i += 2) {
            Ticket rep = new Ticket(1, 12, reps[i], reps[i + 1], 0);
            // The remark "Repr. <spectacle>" is the text that choose matches, e.g. "Repr. 5", and
            // it appears in the wrong-entry message.
            rep.remark = "Repr. " + reps[i];
            home.app.saveRepresentation(rep);
            home.app.importRepresentation(rep, home.progressTracker, false, 0, true);
        }
    }

    /**
     * Clicks Home's start button and builds ScanActivity from the intent Home recorded; setup runs
     * create, start and resume, and the controller is kept for later pause and resume.
     */
    private ScanActivity scan() {
        home.findViewById(R.id.start_button).performClick();
        controller = Robolectric.buildActivity(ScanActivity.class, shadowOf(home).getNextStartedActivity());
        return controller.setup().get();
    }

    // The scan screen of a scanner with a laser reader, which has read this ticket
    private ScanActivity scanned(String ticket, Predicate<ScanActivity> shown) throws Exception {
        // The laser-reader setting must be set before scan() builds the activity, so the code
        // field below takes the read code.
        home.app.setOpticon(true);
        ScanActivity scan = scan();
        // The trailing newline ends the code as a reader's Enter would; the control runs
        // asynchronously, so waitFor polls until the given condition holds on the screen.
        scan.codeInput.setText(CameraScanTest.ticketCode(ticket) + "\n");
        waitFor(() -> shown.test(scan));
        return scan;
    }

    // The row of a list whose text starts with this
    private static TextView row(LinearLayout list, String start) {
        // Returns the first child whose text starts with start, or null when none does; every
        // child is cast to TextView, so this only works on lists of TextViews.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i)).getText().toString().startsWith(start)) {
                return (TextView) list.getChildAt(i);
            }
        }
        return null;
    }

    // The number pad of the manual input, key by key
    private static void type(ScanActivity scan, String digits) {
        // Idles the main looper first so that the pad opened by the manual button is laid out and
        // its keys have positions.
        ShadowLooper.idleMainLooper();
        for (char c : digits.toCharArray()) {
            for (Keyboard.Key key : scan.keyboardView.getKeyboard().getKeys()) {
                // Each key's first code is compared with the character itself, so '1' matches code
                // 49 and '-' matches code 45; a character with no matching key is skipped without
                // error.
                if (key.codes[0] == c) {
                    // A down event followed by an up event makes one tap, and both go straight to
                    // keyboardView.onTouchEvent.
                    touch(scan, key, MotionEvent.ACTION_DOWN);
                    touch(scan, key, MotionEvent.ACTION_UP);
                }
            }
        }
    }

    private static void touch(ScanActivity scan, Keyboard.Key key, int action) {
        // Down time and event time are both now, and the touch lands at the key's centre; for
        // example, a key at x=0 with width 80 is touched at x=40.
        long now = SystemClock.uptimeMillis();
        scan.keyboardView.onTouchEvent(MotionEvent.obtain(now, now, action, key.x + key.width / 2f,
                key.y + key.height / 2f, 0));
    }

    private static AlertDialog dialog() {
        // The most recently shown AlertDialog, so a call made after a click sees the dialog that
        // the click opened.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void click(AlertDialog dialog, int button) {
        // Idles after the click so that whatever the button posted, such as the next dialog, has
        // run before the caller looks.
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }


    @Test
    public void numberTypedIsControlled() throws Exception {
        // With a single representation, the manual button goes straight to the number pad and no
        // choosing screen appears.
        start(true, 3, 1);
        ScanActivity scan = scan();
        scan.findViewById(R.id.manuel_button).performClick();
        type(scan, "1");
        // The pad writes into the prompt's target field.
        assertEquals("1", ((EditText) scan.promptView.findViewById(R.id.target)).getText().toString());
        // The first positive button confirms the number; the next dialog shows the ticket's holder
        // and seat, and its positive button lets the ticket in.
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(message(dialog()).startsWith("Dupont Marie - Rang A 12"));
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> status(scan).contains("OK - "));
        // The control is checked directly in the local table: a nonzero tic_deja with tic_manuel=1
        // on ticket 1.
        assertEquals(1, query("select count(*) from festik_tickets where tic_deja<>0 and tic_manuel=1 and tic_numero=1"));
    }

    // ConsultActivity opened by the manual entry with several active representations: the one shown first as this
    private void choose(ScanActivity scan, String name) {
        // With two active representations, the manual button starts ConsultActivity instead of the
        // pad; its intent is kept so the result can be routed back.
        scan.findViewById(R.id.manuel_button).performClick();
        Intent choosing = shadowOf(scan).getNextStartedActivity();
        // Pauses the scan screen while the chooser runs, as a real switch of activity would.
        controller.pause();
        ConsultActivity consult = Robolectric.buildActivity(ConsultActivity.class, choosing).setup().get();
        // Exactly two rows, one for each representation imported by start.
        assertEquals(2, consult.ticketsContainer.getChildCount());
        row(consult.ticketsContainer, name).performClick();
        // Hands the chooser's result code and intent back to the scan screen; the resume and idle
        // that follow let the screen act on them.
        shadowOf(scan).receiveResult(choosing, shadowOf(consult).getResultCode(), shadowOf(consult).getResultIntent());
        controller.resume();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void prefixIsChosen() throws Exception {
        // Two representations force the chooser, and "1-2" is then resolved under "Repr. 5", which
        // gives a different holder than in numberTypedIsControlled.
        start(true, 3, 1, 5, 1);
        ScanActivity scan = scan();
        choose(scan, "Repr. 5");
        type(scan, "1-2");
        assertEquals("1-2", ((EditText) scan.promptView.findViewById(R.id.target)).getText().toString());
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(message(dialog()).startsWith("Garcia Tom"));
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> status(scan).contains("OK - "));
    }

    // "par nom" in the manual input (after choosing the representation if asked): OK opens the search, if any
    private FilterTicketsActivity search(ScanActivity scan, String name, String representation) {
        // A null representation means only one is active, so the manual button opens the prompt
        // directly; otherwise choose runs the chooser first.
        if (representation == null) {
            scan.findViewById(R.id.manuel_button).performClick();
        } else {
            choose(scan, representation);
        }
        ShadowLooper.idleMainLooper();
        // Switches the prompt to name mode before the name is written into the target field.
        scan.promptView.findViewById(R.id.parnom_button).performClick();
        ((EditText) scan.promptView.findViewById(R.id.target)).setText(name);
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        Intent intent = shadowOf(scan).getNextStartedActivity();
        // No started activity means no search was opened; shortNameIsNotSearched relies on this
        // null.
        if (intent == null) {
            return null;
        }
        // Paused while the search screen takes over; pick resumes it.
        controller.pause();
        return Robolectric.buildActivity(FilterTicketsActivity.class, intent).setup().get();
    }

    // A tap on the row returns its code to the scan screen, which asks whether to control it
    private void pick(ScanActivity scan, FilterTicketsActivity filter, String name) {
        // Tapping the row finishes FilterTicketsActivity with that ticket, and its result is
        // delivered against the filter's own intent.
        row(filter.ticketsContainer, name).performClick();
        shadowOf(scan).receiveResult(filter.getIntent(), shadowOf(filter).getResultCode(),
                shadowOf(filter).getResultIntent());
        controller.resume();
        // The returned code brings up a confirmation titled "Saisie manuelle", whose positive
        // button lets the ticket in.
        assertEquals("Saisie manuelle", shadowOf(dialog()).getTitle().toString());
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void nameIsFoundOnServer() throws Exception {
        // false means not standalone, so the search goes to the web service and can be checked in
        // its request log.
        start(false, 3, 1);
        // One ticket is let in by the reader first, so the search later lists it as already
        // controlled.
        ScanActivity scan = scanned("1-12-3-1-1", s -> status(s).contains("OK - Dupont"));
        FilterTicketsActivity filter = search(scan, "Rang", null);
        // The exact request line the service logged, ending with the festival, spectacle,
        // representation and the typed text.
        assertTrue(service.requests().contains("representation.php agent1_|_secret1_|_filter_|_12_|_3_|_1_|_Rang"));
        // Four tickets match "Rang", and each row ends with its state, such as "Déjà contrôlé" for
        // the ticket let in earlier.
        assertEquals(4, filter.ticketsContainer.getChildCount());
        assertTrue(row(filter.ticketsContainer, "Dupont").getText().toString().endsWith("Déjà contrôlé"));
        assertTrue(row(filter.ticketsContainer, "Bernard").getText().toString().endsWith("Billet annulé !"));
        pick(scan, filter, "Martin");
        waitFor(() -> status(scan).contains("OK - Martin Paul"));
        // The service's record of the picked ticket 12-3-1-2 is marked manual.
        assertTrue(service.data().ticket(12, 3, 1, 2).manual);
    }

    @Test
    public void nameIsFoundLocally() throws Exception {
        // Standalone with two representations: the search runs on the local database after "Repr.
        // 3" is chosen.
        start(true, 3, 1, 5, 1);
        ScanActivity scan = scan();
        FilterTicketsActivity filter = search(scan, "ar", "Repr. 3");
        assertEquals(4, filter.ticketsContainer.getChildCount());
        assertTrue(row(filter.ticketsContainer, "Bernard").getText().toString().endsWith("Billet annulé !"));
        // A ticket of the other representation still matches, and its row is flagged as a wrong
        // entry naming that representation.
        assertTrue(row(filter.ticketsContainer, "Garcia").getText().toString().endsWith("MAUVAISE ENTRÉE : Repr. 5"));
        pick(scan, filter, "Dupont");
        waitFor(() -> status(scan).contains("OK - Dupont Marie"));
    }

    @Test
    public void shortNameIsNotSearched() throws Exception {
        start(true, 3, 1);
        // A single letter starts no search screen, so search returns null.
        assertNull(search(scan(), "D", null));
    }

    @Test
    public void unknownNumberIsRefused() throws Exception {
        start(true, 3, 1);
        ScanActivity scan = scan();
        scan.findViewById(R.id.manuel_button).performClick();
        // No ticket has the number 99; after the number and the next dialog are both confirmed,
        // the status shows NUMERO INVALIDE.
        type(scan, "99");
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> status(scan).contains("NUMERO INVALIDE"));
    }

    // "Fréquentation" after a ticket was let in
    private void countEntries() throws Exception {
        // Lets one ticket in, then asks for attendance; the status must read exactly "Entrées :
        // 1".
        ScanActivity scan = scanned("1-12-3-1-1", s -> status(s).contains("OK - "));
        scan.findViewById(R.id.get_freq).performClick();
        waitFor(() -> status(scan).equals("Entrées : 1"));
    }

    @Test
    public void entriesAreCountedByTheBoxOffice() throws Exception {
        start(false, 3, 1);
        countEntries();
        // When the scanner is not master, the count is requested from the web service's
        // loadfreq.php with the representation key.
        assertTrue(service.requests().contains("loadfreq.php {repres=12_3_1}"));
    }

    @Test
    public void entriesAreCountedOnTheMaster() throws Exception {
        start(true, 3, 1);
        // As master, the count comes without any loadfreq request, as the next assertion checks.
        home.app.setMaster(true);
        countEntries();
        assertTrue(service.requests().stream().noneMatch(r -> r.startsWith("loadfreq")));
    }

    @Test
    public void photoIsShownAndRefused() throws Exception {
        start(false, 5, 1);
        // Representation 5 goes through the photo check, so the wait ends once the refuse button
        // is shown.
        ScanActivity scan = scanned("1-12-5-1-1", s -> s.findViewById(R.id.pokPhoto).isShown());
        assertTrue(scan.pictureView.isShown() && scan.pictureView.getDrawable() != null);
        scan.findViewById(R.id.pokPhoto).performClick();
        // Refusing records "REFUS" as the exit kind on the server, leaves tic_deja at 0 locally
        // and hides the picture.
        assertEquals("REFUS", service.data().ticket(12, 5, 1, 1).exitKind);
        assertEquals(0, query("select tic_deja from festik_tickets where tic_spectacle=5 and tic_numero=1"));
        assertTrue(!scan.pictureView.isShown());
    }

    @Test
    public void noPhotoOnTheServer() throws Exception {
        start(false, 5, 1);
        // The server has no photo for ticket 2, so the text says it has not been taken yet, and OK
        // then shows the take-photo button.
        ScanActivity scan = scanned("1-12-5-1-2", s -> s.findViewById(R.id.pokPhoto).isShown());
        assertTrue(scan.photoText.getText().toString().startsWith("La photo associée n'a pas encore été prise"));
        scan.findViewById(R.id.okPhoto).performClick();
        assertTrue(scan.findViewById(R.id.takePhoto).isShown());
    }

    private int query(String sql) {
        // Reads one integer with no arguments, passing -1 as the value for no result.
        return home.app.getDatabase().queryInt(sql, null, -1);
    }
}
