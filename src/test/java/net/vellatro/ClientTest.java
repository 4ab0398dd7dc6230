/*
 * Covers scanners linked to a master. setupScreen opens the configuration-code scan from the
 * simple settings with the laser on, and read types one code and returns the status after a single
 * looper pass. The second test starts another JVM running MasterTest$Serve through JUnitCore and
 * waits for its READY line. It then links this app to that master, imports the representation,
 * controls a ticket and re-imports to check the control time came back. Finally it closes the
 * child's input and reads on to a CONTROLLED line.
 */
package net.vellatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;

import net.vellatro.activities.HomeActivity;
import net.vellatro.activities.InitialisationActivity2;
import net.vellatro.activities.RepresentationsActivity;
import net.vellatro.activities.ScanActivity;
import net.vellatro.activities.SimpleConfigurationActivity;
import net.vellatro.classes.FApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import unnamed.Ticket;

/** Scanners that link to a master: the configuration code (J13), and a client whose requests go to the master. */
@RunWith(RobolectricTestRunner.class)
public class ClientTest {
    static ScanActivity setupScreen(FApplication app) {
        // With the laser on, codes arrive through the edit field that read fills.
        app.setOpticon(true);
        SimpleConfigurationActivity config = Robolectric.buildActivity(SimpleConfigurationActivity.class).setup().get();
        config.findViewById(R.id.configuration_qrcode).performClick();
        Intent intent = shadowOf(config).getNextStartedActivity();
        // The started intent must carry requestCode 4 before the scan screen is built from it.
        assertEquals(4, intent.getIntExtra("requestCode", 0));
        return Robolectric.buildActivity(ScanActivity.class, intent).setup().get();
    }

    static String read(ScanActivity scan, String code) {
        ((EditText) scan.findViewById(R.id.editCode)).setText(code + "\n");
        // Only one looper pass is run, so read suits codes handled without network replies.
        ShadowLooper.idleMainLooper();
        return scan.statusText.getText().toString();
    }

    @Test
    public void configurationCodeMakesTheScannerAClientOfTheMaster() throws Exception {
        HomeActivity home = AppStart.start();
        ScanActivity scan = setupScreen(home.app);
        // A MSG code only shows its text; it changes no setting.
        assertEquals("Bienvenue", read(scan, "MSG|Bienvenue"));
        assertTrue(read(scan, "PMTSFTK|IP=127.0.0.1|SSID=Salle-Festival|PORT=8181").contains("La configuration a été enregistrée"));
        assertFalse(home.app.isStandalone());
        assertEquals("127.0.0.1", home.app.getControlServer());
        assertEquals(8181, home.app.getControlPort());
        assertTrue(home.app.isRemoteControl());
    }

    @Test
    public void clientControlGoesThroughTheSocketAndIsRecordedOnTheMaster() throws Exception {
        // The child uses the same java binary and class path as this test run, so it loads the
        // same app and test classes.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process master = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                "-Drobolectric.usePreinstrumentedJars=false", "org.junit.runner.JUnitCore", "net.vellatro.MasterTest$Serve")
                .redirectErrorStream(true).start();
        // The daemon timer force-kills the child after 240 seconds, so a stuck master cannot hang
        // the build; finally cancels it.
        java.util.Timer watchdog = new java.util.Timer(true);
        watchdog.schedule(new java.util.TimerTask() {
            public void run() {
                master.destroyForcibly();
            }
        }, 240000);
        try {
            BufferedReader out = new BufferedReader(new InputStreamReader(master.getInputStream()));
            String line;
            // Output up to READY is skipped; the master is only used once it reports ready.
            while ((line = out.readLine()) != null && !line.endsWith("READY")) {
            }
            assertTrue(line.endsWith("READY"));
            HomeActivity home = AppStart.start();
            FApplication app = home.app;
            app.setIdent("client1");
            read(setupScreen(app), "PMTSFTK|IP=127.0.0.1|SSID=Salle-Festival|PORT=8181");
            // Gérer les contrôles -> Ajouter: the master's open representations -> Importer
            home.findViewById(R.id.reset_button).performClick();
            RepresentationsActivity reps = Robolectric.buildActivity(RepresentationsActivity.class,
                    shadowOf(home).getNextStartedActivity()).setup().get();
            reps.findViewById(R.id.add_button).performClick();
            InitialisationActivity2 init = Robolectric.buildActivity(InitialisationActivity2.class,
                    shadowOf(reps).getNextStartedActivity()).setup().get();
            // The master lists one open representation, shown as one checkbox.
            CameraScanTest.waitFor(() -> init.containerLayout.getChildCount() == 1);
            assertEquals("Le Malade imaginaire | 14/07/2026 21:00",
                    ((CheckBox) init.containerLayout.getChildAt(0)).getText().toString());
            init.findViewById(R.id.import_button).performClick();
            CameraScanTest.waitFor(init::isFinishing);
            // Importing copied the representation's five tickets into the local table.
            assertEquals(5, app.getDatabase().queryInt("select count(*) from festik_tickets", null, 0));
            // Contrôler: the laser reads ticket 2, which the master records
            ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
            scan.codeInput.setText(CameraScanTest.ticketCode("1-12-3-1-2") + "\n");
            CameraScanTest.waitFor(() -> scan.statusText.getText().toString().contains("OK - Martin Paul"));
            // A new import brings the control back with its time
            Ticket rep = app.getActiveRepresentation();
            // Clearing the local tables and importing again means the control's time can only come
            // from the master.
            app.getDatabase().clearAll();
            app.saveRepresentation(rep);
            app.importRepresentation(rep, home.progressTracker, false, 0, true);
            // The stored time is divided by 1000 in SQL so the value fits queryInt's int, then
            // multiplied back to milliseconds. The control must have been recorded in the last two
            // minutes.
            long since = System.currentTimeMillis() - app.getDatabase().queryInt(
                    "select tic_unixtime / 1000 from festik_tickets where tic_numero=2", null, 0) * 1000L;
            assertTrue(since >= 0 && since < 120000);
            // Closing the output stream closes the child's standard input; reading then continues
            // to its CONTROLLED line, which must report one control.
            master.getOutputStream().close();
            while ((line = out.readLine()) != null && !line.startsWith("CONTROLLED")) {
            }
            assertEquals("CONTROLLED 1", line);
        } finally {
            watchdog.cancel();
            // The child gets 30 seconds to exit on its own before it is destroyed.
            if (!master.waitFor(30, TimeUnit.SECONDS)) {
                master.destroy();
            }
        }
    }
}
