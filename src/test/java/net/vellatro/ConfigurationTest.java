/*
 * Exercises the settings screens and reads every saved value back after a simulated restart. The
 * static helpers are also used by BadgeTest. open clicks a button, checks which activity was
 * started and builds it, and type fills a field. answer presses a button on the latest dialog and
 * idles the looper. restart closes the database and creates a fresh HomeActivity, so assertions
 * see stored values rather than memory. Each test begins with AppStart.start.
 */
package net.vellatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import net.vellatro.activities.CameraParametersActivity;
import net.vellatro.activities.HomeActivity;
import net.vellatro.activities.ParametersActivity;
import net.vellatro.activities.SimpleConfigurationActivity;
import net.vellatro.classes.FApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import webservice.WebService;

/** Jobs J3 to J6: the scanner's name, the simple, advanced and camera settings, the database backup. */
@RunWith(RobolectricTestRunner.class)
public class ConfigurationTest {

    static <T extends Activity> T open(Activity from, int button, Class<T> screen) {
        from.findViewById(button).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Checking the class name first makes a wrong button fail here, not later in a confusing
        // cast.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static SimpleConfigurationActivity simple(HomeActivity home) {
        return open(home, R.id.init_button, SimpleConfigurationActivity.class);
    }

    static AlertDialog answer(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
        // The dialog is returned so callers can check its title after answering.
        return dialog;
    }

    static CheckBox box(Activity screen, int id) {
        return screen.findViewById(id);
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** A new start of the app: Home opens the database again and loads the saved parameters. */
    static FApplication restart(HomeActivity home) {
        // The database must be closed first so the new HomeActivity opens it again; only create()
        // runs, which is enough to load the parameters.
        home.app.getDatabase().close();
        return Robolectric.buildActivity(HomeActivity.class).create().get().app;
    }

    @Test
    public void firstStartNamesTheScannerWithAtMost30Characters() throws Exception {
        HomeActivity home = AppStart.start();
        // On first start the latest dialog is the naming dialog, whose view is the text field.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Entrée Nord - douchette numéro 12");
        answer(DialogInterface.BUTTON_POSITIVE);
        // The typed name has 33 characters; keeping the first 30 drops the trailing space and 12.
        assertEquals("Entrée Nord - douchette numéro", home.app.getIdent());
        // The name is shown on its own line after the version text, and it survives the restart.
        assertTrue(home.versionTextView.getText().toString().endsWith("\nEntrée Nord - douchette numéro"));
        assertEquals("Entrée Nord - douchette numéro", restart(home).getIdent());
    }

    @Test
    public void simpleSettingsLinkTheBoxOfficeAndHomePingsItOnce() throws Exception {
        HomeActivity home = AppStart.start();
        SimpleConfigurationActivity simple = simple(home);
        box(simple, R.id.checkGuichet).performClick();
        // Box office number 7 becomes the control server address and port 80 that the assertions
        // read after restart.
        type(simple, R.id.editGuichet, "7");
        box(simple, R.id.sortie).performClick();
        simple.findViewById(R.id.valide_configuration).performClick();
        assertTrue(simple.isFinishing());
        FApplication app = restart(home);
        assertEquals("192.168.1.207", app.getControlServer());
        assertEquals(80, app.getControlPort());
        assertFalse(app.isStandalone());
        assertTrue(app.isModeSortie());

        // Home comes back to the front and pings the box office once (pointed at the stand-in first)
        WebService service = AppStart.serve(app, false);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        TextView result = ShadowDialog.getLatestDialog().findViewById(R.id.libPing);
        // Polls up to 100 rounds, idling the looper by 100 ms each time so delayed posts run as
        // well.
        for (int i = 0; i < 100 && !result.getText().toString().contains("Connexion OK"); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        service.stop();
        assertTrue(result.getText().toString().contains("Connexion OK"));
        // Exactly one PING request proves Home pinged once on resume.
        assertEquals(1, service.requests().stream().filter(r -> r.contains("PING")).count());
        assertEquals("", app.getLastCode());
    }

    @Test
    public void anInvalidBoxOfficeNumberKeepsTheScreen() throws Exception {
        HomeActivity home = AppStart.start();
        SimpleConfigurationActivity simple = simple(home);
        box(simple, R.id.checkGuichet).performClick();
        // 55 is refused: a warning titled Attention appears, the screen stays, and the server
        // keeps its earlier value.
        type(simple, R.id.editGuichet, "55");
        simple.findViewById(R.id.valide_configuration).performClick();
        assertEquals("Attention", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
        assertFalse(simple.isFinishing());
        assertEquals("192.168.1.101", home.app.getControlServer());
        assertEquals("", home.app.getLastCode());
    }

    @Test
    public void sharingKeepsAServerThatIsNoAddress() throws Exception {
        HomeActivity home = AppStart.start();
        // The server is set to a value that is not a valid address, and enabling sharing must keep
        // it unchanged.
        home.app.setControlServer("300.1.2.3");
        SimpleConfigurationActivity simple = simple(home);
        box(simple, R.id.checkPartage).performClick();
        simple.findViewById(R.id.valide_configuration).performClick();
        assertTrue(home.app.isSharing());
        assertEquals("300.1.2.3", home.app.getControlServer());
    }

    @Test
    public void theModeBoxesOfTheSimpleSettingsExcludeEachOther() throws Exception {
        SimpleConfigurationActivity simple = simple(AppStart.start());
        CheckBox guichet = box(simple, R.id.checkGuichet), autonome = box(simple, R.id.checkAutonome);
        CheckBox master = box(simple, R.id.checkMaitresse), sharing = box(simple, R.id.checkPartage);
        assertTrue(autonome.isChecked());
        assertFalse(simple.findViewById(R.id.editGuichet).isEnabled());
        // Tracing the exclusions: master then sharing unticks master; the box office unticks
        // autonomous and sharing and enables its number field; master ticks autonomous again and
        // unticks the box office.
        master.performClick();
        sharing.performClick();
        assertFalse(master.isChecked());
        guichet.performClick();
        assertFalse(autonome.isChecked() || sharing.isChecked());
        assertTrue(simple.findViewById(R.id.editGuichet).isEnabled());
        master.performClick();
        assertTrue(autonome.isChecked());
        assertFalse(guichet.isChecked() || simple.findViewById(R.id.editGuichet).isEnabled());
    }

    @Test
    public void theCounterIsResetAfterConfirmation() throws Exception {
        HomeActivity home = AppStart.start();
        // Counting mode is on so the reset button is shown; confirming clears both counters, which
        // stay at zero after restart.
        home.app.setModeComptage(true);
        home.app.setNbSorties(42);
        home.app.setSortiesLastSent(40);
        SimpleConfigurationActivity simple = simple(home);
        assertTrue(simple.findViewById(R.id.remettre_zero).isShown());
        simple.findViewById(R.id.remettre_zero).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        FApplication app = restart(home);
        assertEquals(0, app.getNbSorties());
        assertEquals(0, app.getSortiesLastSent());
    }

    @Test
    public void exitCountingModeIsReadBack() throws Exception {
        HomeActivity home = AppStart.start();
        ParametersActivity screen = open(simple(home), R.id.configuration_avancee, ParametersActivity.class);
        // A single click turns on simple counting, not double counting.
        box(screen, R.id.modeComptage).performClick();
        screen.findViewById(R.id.buttonSave).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        FApplication app = restart(home);
        assertTrue(app.isModeComptage() && !app.isModeComptageDouble());
    }

    @Test
    public void advancedSettingsAreSavedAndReadBack() throws Exception {
        HomeActivity home = AppStart.start();
        ParametersActivity screen = open(simple(home), R.id.configuration_avancee, ParametersActivity.class);
        // The colour spinner starts on Rouge.
        assertEquals("Rouge", ((Spinner) screen.findViewById(R.id.badcolor)).getSelectedItem());
        type(screen, R.id.editIdent, "Caisse 3");
        box(screen, R.id.checkPartage).performClick();
        // Each box is clicked once, so a box that starts ticked ends unticked. The expectations
        // after restart show which ones started ticked.
        for (int id : new int[] {R.id.checkInternet, R.id.keepAlive, R.id.annuleDernier, R.id.saisieManuelle,
                R.id.synchro, R.id.isOpticon, R.id.modeSortie, R.id.modeComptage, R.id.modeBadgeForce}) {
            box(screen, id).performClick();
        }
        // Ticking forced badge mode also ticks badge mode and clears exit and counting modes, even
        // though they were clicked earlier in the loop.
        assertTrue(box(screen, R.id.modeBadge).isChecked());
        assertFalse(box(screen, R.id.modeSortie).isChecked() || box(screen, R.id.modeComptage).isChecked());
        type(screen, R.id.editIPControl, "127.0.0.1:9");
        type(screen, R.id.editPortControl, "8181");
        type(screen, R.id.editTimeout, "5000");
        type(screen, R.id.editDeltaSynchro, "60");
        type(screen, R.id.editSorties, "12");
        ((Spinner) screen.findViewById(R.id.badcolor)).setSelection(1);
        type(screen, R.id.editURLServeur, "http://127.0.0.1:9/control");
        type(screen, R.id.editURLTools, "http://127.0.0.1:9/tools/");
        type(screen, R.id.editUIDServeur, "guichet");
        screen.findViewById(R.id.buttonSave).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());

        FApplication app = restart(home);
        assertEquals("Caisse 3", app.getIdent());
        // Sharing leaves the scanner neither standalone nor master.
        assertTrue(app.isSharing() && !app.isStandalone() && !app.isMaster());
        assertFalse(app.internet || app.isSaisieManuelle() || app.isModeSortie() || app.isModeComptage());
        assertTrue(app.isKeepAlive() && app.isAnnuleDernier() && app.isSynchro() && app.isOpticon());
        assertTrue(app.isModeBadge() && app.isModeBadgeForce());
        assertEquals("127.0.0.1:9", app.getControlServer());
        assertEquals(8181, app.getControlPort());
        assertEquals(5000, app.getTimeout());
        assertEquals(60, app.getDeltaSync());
        assertEquals(12, app.getNbSorties());
        assertEquals(android.graphics.Color.BLUE, app.getBadColor());
        assertEquals("http://127.0.0.1:9/control", app.getServerUrl());
        assertEquals("http://127.0.0.1:9/tools/", app.getToolsUrl());
        assertEquals("guichet", app.getServerUid());
    }

    @Test
    public void backOnTheAdvancedSettingsAsksAndNoKeepsThem() throws Exception {
        HomeActivity home = AppStart.start();
        ParametersActivity screen = open(simple(home), R.id.configuration_avancee, ParametersActivity.class);
        // Master then sharing unticks master; autonomous then hides and unticks sharing.
        box(screen, R.id.checkMaitresse).performClick();
        box(screen, R.id.checkPartage).performClick();
        assertFalse(box(screen, R.id.checkMaitresse).isChecked());
        box(screen, R.id.checkAutonome).performClick();
        assertFalse(box(screen, R.id.checkPartage).isShown() || box(screen, R.id.checkPartage).isChecked());
        screen.getOnBackPressedDispatcher().onBackPressed();
        // Back asks whether to save, and No finishes without saving, so the restart still finds
        // the scanner standalone.
        AlertDialog dialog = answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Enregistrer les paramètres ?", shadowOf(dialog).getTitle());
        assertTrue(screen.isFinishing());
        assertTrue(restart(home).isStandalone());
    }

    @Test
    public void cameraSettingsAreSavedAndReadBack() throws Exception {
        HomeActivity home = AppStart.start();
        CameraParametersActivity screen = open(simple(home), R.id.configuration_camera, CameraParametersActivity.class);
        // Both zoom values and the rotation box are stored and read back after restart.
        type(screen, R.id.editZoomScan, "3");
        type(screen, R.id.editZoomPhoto, "45");
        box(screen, R.id.rotate90).performClick();
        screen.findViewById(R.id.buttonSave).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());
        FApplication app = restart(home);
        assertEquals(3, app.getZoomScan());
        assertEquals(45, app.getZoomPhoto());
        assertTrue(app.isRotate90());
    }

    @Test
    public void theDatabaseBackupIsWrittenToDocuments() throws Exception {
        HomeActivity home = AppStart.start();
        CameraParametersActivity screen = open(simple(home), R.id.configuration_camera, CameraParametersActivity.class);
        screen.findViewById(R.id.buttonExportDB).performClick();
        // The backup goes into the app's external Documents folder, named after the database.
        File backup = new File(screen.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "festik_tickets.db_bk.db");
        // ISO-8859-1 maps each byte to one character, so the SQLite file header can be matched as
        // text; equal length shows a full copy.
        assertTrue(new String(Files.readAllBytes(backup.toPath()), "ISO-8859-1").startsWith("SQLite format 3"));
        assertEquals(screen.getDatabasePath("festik_tickets.db").length(), backup.length());
    }
}
