/*
 * Drives badge mode end to end under Robolectric. setUp starts the app and a local web service,
 * then walks the simple and advanced settings screens so the scanner targets that service with
 * badge mode and the laser reader on. Tests import badge types through BadgesTicketsActivity, tick
 * the type to control, and type codes into ScanActivity the way a laser would. They then check the
 * status text, the requests the service logged and rows in the app's SQLite tables. The helpers
 * share home, app and ws, and they poll the main looper with waitFor because imports and controls
 * finish asynchronously; tearDown stops the service after every test.
 */
package net.vellatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import java.util.function.BooleanSupplier;

import net.vellatro.activities.BadgesTicketsActivity;
import net.vellatro.activities.ChooseTicketActivity;
import net.vellatro.activities.HomeActivity;
import net.vellatro.activities.ParametersActivity;
import net.vellatro.activities.ScanActivity;
import net.vellatro.activities.SimpleConfigurationActivity;
import net.vellatro.classes.FApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import unnamed.TicketCheckBox;
import webservice.WebService;

/** Badge mode (jobs J24, J22, J16) against the web service stand-in, with a laser scanner typing the codes. */
@RunWith(RobolectricTestRunner.class)
public class BadgeTest {
    private HomeActivity home;
    private FApplication app;
    private WebService ws;

    @Before
    public void setUp() throws Exception {
        home = AppStart.start();
        app = home.app;
        // getControlServer is read only after serve, so the address typed into the advanced screen
        // below is the one serve left in app; saving that screen would otherwise overwrite it.
        ws = AppStart.serve(app, true);
        String server = app.getControlServer();
        // Configuration -> guichet -> advanced: the stand-in's address, badge mode, laser; no connection test
        SimpleConfigurationActivity simple = ConfigurationTest.simple(home);
        // The number is typed after ticking the box-office box, because ConfigurationTest shows
        // editGuichet disabled until checkGuichet is ticked.
        simple.findViewById(R.id.checkGuichet).performClick();
        ConfigurationTest.type(simple, R.id.editGuichet, "7");
        ParametersActivity screen = ConfigurationTest.open(simple, R.id.configuration_avancee, ParametersActivity.class);
        ConfigurationTest.type(screen, R.id.editIPControl, server);
        ConfigurationTest.type(screen, R.id.editPortControl, "80");
        // Each performClick toggles a box, so these two clicks assume badge mode and the laser
        // start unticked; the assertion below catches it if they did not.
        screen.findViewById(R.id.modeBadge).performClick();
        screen.findViewById(R.id.isOpticon).performClick();
        screen.findViewById(R.id.buttonSave).performClick();
        // Saving shows a confirmation dialog, and only the positive answer writes the settings
        // that the assertion reads back from app.
        ConfigurationTest.answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(app.isModeBadge() && app.isOpticon() && !app.isClientMode());
    }

    @After
    public void tearDown() {
        ws.stop();
    }

    @Test
    public void importsBadgesAndMakesTheCheckedTypeControlled() throws Exception {
        BadgesTicketsActivity screen = importBadges();
        assertEquals("Repas", box(screen, 0).getText().toString());
        assertEquals("Accès scène", box(screen, 1).getText().toString());
        // The whole request log is flattened into one string, so this only checks that some
        // badges.php call carried exactly these _|_-joined fields.
        assertTrue(ws.requests().toString().contains("badges.php agent1_|_secret1_|_droits_|_1_|_500"));
        assertEquals(3, count("select count(*) from tec_droits"));

        // Only the second type is ticked; validating saves it as the current ticket and finishes
        // the screen, which waitFor polls for because the save completes off the click.
        box(screen, 1).setChecked(true);
        screen.findViewById(R.id.valider_button).performClick();
        waitFor(screen::isFinishing);
        assertEquals("Accès scène", app.getCurrentTicket().libelle);
        assertEquals(502, app.getCurrentTicket().idInternet);
        assertEquals(9000, app.getBadgeStart());
        assertEquals(2, count("select tic_id from tec_tickets where tic_active=1"));
    }

    @Test
    public void badgeWithoutControlledTypeListsItsRights() throws Exception {
        importBadges();
        ScanActivity scan = openScan();
        // The trailing newline ends the code as the laser would. With no controlled type chosen,
        // the scan screen does not control the badge and starts the rights list for a result
        // instead.
        scan.codeInput.setText("B0101\n");
        ShadowActivity.IntentForResult list = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(ChooseTicketActivity.class.getName(), list.intent.getComponent().getClassName());

        // The captured intent is built by hand because Robolectric records started activities
        // without launching them.
        ChooseTicketActivity rights = Robolectric.buildActivity(ChooseTicketActivity.class, list.intent).setup().get();
        LinearLayout boxes = rights.findViewById(R.id.containerLayoutFDLM);
        assertEquals("Repas [0/2]", ((TicketCheckBox) boxes.getChildAt(0)).getText().toString());
        assertEquals("Accès scène", ((TicketCheckBox) boxes.getChildAt(1)).getText().toString());
        assertFalse(boxes.getChildAt(0).isEnabled());
        assertEquals("Fermer", rights.selectButton.getText().toString());
        rights.selectButton.performClick();
        assertTrue(rights.isFinishing());
        // The rights screen's result reaches the scan screen only through receiveResult; idling
        // the looper lets the scan screen handle it, and it must stay open afterwards.
        shadowOf(scan).receiveResult(list.intent, Activity.RESULT_OK, shadowOf(rights).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertFalse(scan.isFinishing());
    }

    @Test
    public void badgeWithRightIsControlledUntilItsCountIsUsed() throws Exception {
        // controlling leaves only the Repas box ticked. The header shows 0 of 3 before any scan,
        // and each accepted scan of the same badge raises it by one.
        ScanActivity scan = controlling("Repas");
        assertEquals("Repas : 0/3", scan.infosText.getText().toString());
        // Two scans of one badge use its count: the remaining count goes 1 then 0, the header
        // reaches 2/3, and the third scan is refused as already scanned.
        assertEquals("B0101\nOK - Durand Élise - Technique\nReste : 1", scan("B0101", scan));
        assertEquals("B0101\nOK - Durand Élise - Technique\nReste : 0", scan("B0101", scan));
        assertEquals("Repas : 2/3", scan.infosText.getText().toString());
        assertTrue(scan("B0101", scan).startsWith("B0101\nDEJA SCANNE"));
        // The service recorded both controls for right (101, 1), and the local row holds the same
        // count of 2 with its sync flag set.
        assertEquals(2, ws.data().droit(101, 1).controls.size());
        assertEquals(1, count("select count(*) from tec_droits where dro_nb_controles=2 and dro_synchro=1"));
    }

    @Test
    public void badgeWithoutRightIsNotAuthorised() throws Exception {
        ScanActivity scan = controlling("Accès scène");
        assertEquals("Accès scène\nLefèvre Karim - Accueil\n\nBADGE NON AUTORISÉ", scan("B0102", scan));
        // A refused badge never reaches control_badges.php, so nothing is counted on the server.
        assertFalse(ws.requests().toString().contains("control_badges.php"));
        // Its rights are one tap away
        scan.detailButton.performClick();
        Intent list = shadowOf(scan).getNextStartedActivity();
        assertEquals(ChooseTicketActivity.class.getName(), list.getComponent().getClassName());
    }

    @Test
    public void forcedModeLetsABadgeWithoutRightIn() throws Exception {
        // Forced mode is set before controlling so the scan screen starts with it. A badge without
        // the right then asks for confirmation in a dialog instead of being refused, and accepting
        // sends the control.
        app.setModeBadgeForce(true);
        ScanActivity scan = controlling("Accès scène");
        scan.codeInput.setText("B0102\n");
        AlertDialog dialog = dialog("Contrôle Badge");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("B0102\nOK - Lefèvre Karim - Accueil", result(scan));
        assertTrue(ws.requests().toString().contains("control_badges.php CONTROL_|_2_|_102_|_B0102_|_"));
        assertEquals("Accès scène : 1/1", scan.infosText.getText().toString());
    }

    @Test
    public void reducedRateBadgeIsNotABadgeKey() throws Exception {
        app.setModeBadgeForce(true);
        ScanActivity scan = controlling("Repas");
        // Even forced, this code is rejected outright. The latest dialog may be an older one, so
        // the check is only that none is left showing.
        assertEquals("CODE NON VALIDE", scan("B0103", scan));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void unreachableBoxOfficeStopsTheImport() throws Exception {
        // With the service stopped the import fails. The button stays disabled while the import
        // runs, comes back once the error dialog is acknowledged and the looper idled, and no type
        // box is added.
        ws.stop();
        BadgesTicketsActivity screen = openBadges();
        screen.findViewById(R.id.importbadges_button).performClick();
        assertFalse(screen.importButton.isEnabled());
        dialog("Importation des Badges").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(screen.importButton.isEnabled());
        assertEquals(0, screen.ticketsContainer.getChildCount());
    }

    @Test
    public void aDownloadTheBoxOfficeRefusesIsReportedAsFailed() throws Exception {
        // A wrong password makes the server refuse the download, which the screen reports with the
        // generic connection toast.
        app.setServerPassword("faux");
        BadgesTicketsActivity screen = openBadges();
        screen.findViewById(R.id.importbadges_button).performClick();
        dialog("Importer les badges").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Le guichet n'a pas pu être synchronisé.\rVérifiez la connexion du guichet à internet !",
                ShadowToast.getTextOfLatestToast());
    }

    /**
     * Home's button only records the intent; it is built here into a live BadgesTicketsActivity.
     */
    private BadgesTicketsActivity openBadges() {
        home.findViewById(R.id.importbadges_button).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(BadgesTicketsActivity.class, intent).setup().get();
    }

    private BadgesTicketsActivity importBadges() throws Exception {
        BadgesTicketsActivity screen = openBadges();
        screen.findViewById(R.id.importbadges_button).performClick();
        dialog("Importer les badges").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both type boxes present and the button enabled again together mark the end of the
        // import; either alone can be true mid-import.
        waitFor(() -> screen.ticketsContainer.getChildCount() == 2 && screen.importButton.isEnabled());
        return screen;
    }

    private ScanActivity controlling(String type) throws Exception {
        BadgesTicketsActivity screen = importBadges();
        for (int i = 0; i < screen.ticketsContainer.getChildCount(); i++) {
            // Every box is set explicitly, so only the one whose label equals type stays ticked,
            // whatever state the import left.
            box(screen, i).setChecked(box(screen, i).getText().toString().equals(type));
        }
        screen.findViewById(R.id.valider_button).performClick();
        waitFor(screen::isFinishing);
        return openScan();
    }

    private ScanActivity openScan() {
        home.findViewById(R.id.start_button).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(ScanActivity.class, intent).setup().get();
    }

    private String scan(String code, ScanActivity scan) throws Exception {
        // The newline submits the code just as a laser reader ends its input.
        scan.codeInput.setText(code + "\n");
        return result(scan);
    }

    private String result(ScanActivity scan) throws Exception {
        // TEST EN COURS stays in the status while a control is pending; the text that replaces it
        // is the result.
        waitFor(() -> !scan.statusText.getText().toString().contains("TEST EN COURS"));
        return scan.statusText.getText().toString();
    }

    private static CheckBox box(BadgesTicketsActivity screen, int i) {
        return (CheckBox) screen.ticketsContainer.getChildAt(i);
    }

    /**
     * Waiting on the title matters because an earlier dialog can remain the latest one until the
     * new dialog appears.
     */
    private AlertDialog dialog(String title) throws Exception {
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof AlertDialog && d.isShowing()
                    && title.equals(((ShadowAlertDialog) shadowOf(d)).getTitle().toString());
        });
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private int count(String sql) {
        try (Cursor c = ((SQLiteDatabase) app.getDatabase().database).rawQuery(sql, null)) {
            // An empty result gives -1 so it can never be mistaken for a count of zero.
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }

    /**
     * Each round idles the main looper before checking, so posted callbacks run; 100 rounds of 100
     * ms allow about 10 seconds before the AssertionError.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("timed out");
    }
}
