/*
 * Checks the representations screen against a local web service: importing every open
 * representation, toggling and updating one, deleting one and then all, adding one after a login,
 * refusing bad credentials and the deletion of unexported controls, and staying responsive when
 * the server is silent. open builds RepresentationsActivity from Home's reset button and keeps its
 * controller, which the helpers pause and resume so the list reloads after child screens or scans.
 * Results are checked both on screen, through row, counts and the row buttons, and in the local
 * database through query. waitFor here polls for about 10 seconds, idling the main looper between
 * tries.
 */
package net.vellatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import net.vellatro.activities.HomeActivity;
import net.vellatro.activities.InitialisationActivity2;
import net.vellatro.activities.RepresentationsActivity;
import net.vellatro.activities.ScanActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import unnamed.RepresentationActionsView;
import webservice.ServiceData;
import webservice.WebService;

/** Issue 5: import (J10), list and manage (J8) and add by login (J9) representations against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RepresentationsTest {
    private HomeActivity home;
    private WebService service;
    /**
     * Calling pause().resume() on it is how the list is refreshed after work done on other
     * screens.
     */
    private ActivityController<RepresentationsActivity> controller;
    private RepresentationsActivity reps;

    @After
    public void stop() {
        service.stop();
    }

    // Home, "Gérer les contrôles"; the scanner has a laser reader, whose code field takes the scans
    private void open(boolean standalone) throws Exception {
        home = AppStart.start();
        service = AppStart.serve(home.app, standalone);
        // With the laser reader set, ScanActivity reads codes written into codeInput that end with
        // a newline.
        home.app.setOpticon(true);
        home.findViewById(R.id.reset_button).performClick();
        controller = Robolectric.buildActivity(RepresentationsActivity.class, shadowOf(home).getNextStartedActivity());
        reps = controller.setup().get();
    }

    private InitialisationActivity2 importAll() throws Exception {
        reps.findViewById(R.id.add_button).performClick();
        // add_button starts InitialisationActivity2, which lists the representations the service
        // offers.
        InitialisationActivity2 init = Robolectric.buildActivity(InitialisationActivity2.class,
                shadowOf(reps).getNextStartedActivity()).setup().get();
        // The service offers three representations, so the list is loaded once it has three
        // children.
        waitFor(() -> init.containerLayout.getChildCount() == 3);
        init.findViewById(R.id.import_button).performClick();
        ShadowLooper.idleMainLooper();
        // The progress dialog must already be showing right after the click; the import then goes
        // on until the activity finishes.
        assertTrue(init.progressTracker.dialog.isShowing());
        waitFor(init::isFinishing);
        // Refreshes the list so it shows the imported rows.
        controller.pause().resume();
        return init;
    }

    // "Ajouter" as a standalone scanner: the login prompt answered with this password
    private void login(String password) {
        // In standalone mode, add_button asks for a password instead of opening the import screen.
        reps.findViewById(R.id.add_button).performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) prompt.findViewById(R.id.editAdminPwd)).setText(password);
        click(prompt);
    }

    // J9 after a good login: the picker scans the representation's code and is touched to return it
    private void addByLogin() throws Exception {
        login("secret1");
        // A good login starts ScanActivity for a result, as the picker.
        ShadowActivity.IntentForResult picker = shadowOf(reps).getNextStartedActivityForResult();
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, picker.intent).setup().get();
        // The code is written whole, ending with a newline, as the reader types it.
        scan.codeInput.setText("1-12-5-1-0 95e9a\n");
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (10, 10) is the touch that makes the picker return the scanned
        // code.
        scan.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(reps).receiveResult(picker.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        // Waits until the screen's synced flag is set after the result arrives.
        waitFor(() -> reps.synced);
    }

    // Home's "Contrôler": the laser reader types the code; the control is stored once the screen has run it
    private void scan(String code) throws Exception {
        // A bare ScanActivity, as Home's "Contrôler" opens; the wait ends once any ticket has a
        // nonzero tic_deja, so this only tells anything when no earlier control exists.
        Robolectric.buildActivity(ScanActivity.class).setup().get().codeInput.setText(code + "\n");
        waitFor(() -> query("select count(*) from festik_tickets where tic_deja<>0") > 0);
        controller.pause().resume();
    }

    private static void click(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 200 tries 50 ms apart, about 10 s in all; the final assert fails the test if the
        // condition never held.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    private int query(String sql) {
        return home.app.getDatabase().queryInt(sql, null, -1);
    }

    private RepresentationActionsView row(int index) {
        return (RepresentationActionsView) reps.containerLayout.getChildAt(index);
    }

    private String counts(int index) {
        // The text of the second child of the footer row's second cell, in the form
        // controlled/total, e.g. "0/3".
        return ((TextView) ((LinearLayout) row(index).footerRow.getChildAt(1)).getChildAt(1)).getText().toString();
    }

    private void action(int index, int button) {
        ((Button) row(index).buttonRow.getChildAt(button)).performClick();
        click(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void j10ImportsTheOpenRepresentationsOfTheBoxOffice() throws Exception {
        open(false);
        InitialisationActivity2 init = importAll();
        assertEquals(3, init.containerLayout.getChildCount());
        // Twelve tickets in all across the three imported representations.
        assertEquals(12, query("select count(*) from festik_tickets"));
        assertEquals(3, reps.containerLayout.getChildCount());
        assertEquals("Concert de clôture | 16/07/2026 20:30", row(0).statusText.getText().toString().trim());
        assertEquals("0/3", counts(0));
        assertEquals("0/4", counts(2));
    }

    @Test
    public void aBoxOfficeSlowToAnswerHoldsNeitherScreen() throws Exception {
        open(false);
        reps.findViewById(R.id.add_button).performClick();
        Intent add = shadowOf(reps).getNextStartedActivity();
        home.app.setControlServer(AppStart.silent());
        InitialisationActivity2[] init = new InitialisationActivity2[1];
        // The import screen must be built in under 1.5 s even though the server never answers.
        assertTrue(AppStart.millis(() -> init[0] = Robolectric.buildActivity(InitialisationActivity2.class, add).setup().get()) < 1500);
        // the list can't be had: said, not shown empty
        waitFor(() -> "Représentations".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        assertEquals(0, init[0].containerLayout.getChildCount());

        // standalone, the screen's credential check waits for the box office too
        home.app.setStandalone(true);
        home.app.setServerUrl("http://" + AppStart.silent() + "/control");
        home.findViewById(R.id.reset_button).performClick();
        Intent manage = shadowOf(home).getNextStartedActivity();
        // In standalone mode the manage screen checks credentials against the server, and it too
        // must be built in under 1.5 s.
        assertTrue(AppStart.millis(() -> Robolectric.buildActivity(RepresentationsActivity.class, manage).setup()) < 1500);
    }

    @Test
    public void j8TogglesControlAndUpdatesKeepingTheControls() throws Exception {
        open(false);
        importAll();
        // Unchecking the first row sets rep_active to 0 for spectacle 5, and the order changes so
        // that row 1 becomes 12-3-1.
        row(0).checkBox.performClick();
        assertEquals(0, query("select rep_active from festik_representations where rep_spectacle_num=5"));
        // row 1 is now 12-3-1: a ticket of it is scanned, then the box office sells one more
        scan("1-12-3-1-2 6049b");
        // A sixth ticket of 12-3-1 is added to the service's data before the update.
        ServiceData.Tic sold = new ServiceData.Tic();
        sold.fest = 12;
        sold.spe = 3;
        sold.rep = sold.mode = 1;
        sold.number = 6;
        sold.vendor = sold.code = sold.tariff = sold.infos = "";
        service.data().tickets.add(sold);
        // Updating row 1 then shows 1/5, and the earlier control of ticket 2 survives with
        // tic_deja 1.
        action(1, 1);
        waitFor(() -> reps.synced);
        assertEquals("1/5", counts(1));
        assertEquals(1, query("select tic_deja from festik_tickets where tic_spectacle=3 and tic_representation=1 and tic_numero=2"));
    }

    @Test
    public void j8DeletesOneRepresentationThenAll() throws Exception {
        open(false);
        importAll();
        // Deleting the first row leaves two rows and 8 tickets; delete-all then empties both
        // tables.
        action(0, 0);
        assertEquals(2, reps.containerLayout.getChildCount());
        assertEquals(8, query("select count(*) from festik_tickets"));
        reps.findViewById(R.id.supprime_tout).performClick();
        click(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, reps.containerLayout.getChildCount());
        assertEquals(0, query("select count(*) from festik_tickets") + query("select count(*) from festik_representations"));
    }

    @Test
    public void j9AddsARepresentationByLogin() throws Exception {
        open(true);
        addByLogin();
        // A representation added by login shows the date line before the title, unlike an imported
        // one.
        assertEquals("16/07/2026 20:30\nConcert de clôture", row(0).statusText.getText().toString());
        assertEquals(1, query("select rep_active from festik_representations where rep_spectacle_num=5"));
        assertEquals(4, query("select count(*) from festik_tickets"));
        // The service logged this login's representation.php request.
        assertTrue(service.requests().contains("representation.php agent1_|_secret1_|_testuser_|_12_|_5_|_1"));
    }

    @Test
    public void wrongCredentialsAreRefused() throws Exception {
        open(true);
        login("faux");
        // A wrong password only shows the toast and adds no representation.
        assertEquals("Mauvais identifiants", ShadowToast.getTextOfLatestToast());
        assertEquals(0, query("select count(*) from festik_representations"));
    }

    @Test
    public void deletingControlsNotExportedIsRefused() throws Exception {
        open(true);
        addByLogin();
        scan("1-12-5-1-1 580b9");
        // A control that was not exported makes the delete raise a "Suppression contrôle" dialog,
        // and the 4 tickets stay.
        action(0, 0);
        assertEquals("Suppression contrôle", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertEquals(4, query("select count(*) from festik_tickets"));
    }
}
