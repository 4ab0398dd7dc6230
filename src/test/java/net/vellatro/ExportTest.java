/*
 * Tests the representation management screen reached from Home: export of a representation's
 * controls, synchronisation with the box office, and the resend of controls that were stored while
 * the server was unreachable. Controls are written straight through the database by control(),
 * with the control server switched to an unreachable port for offline ones so they stay pending.
 * The recording WebService then shows what was uploaded or requested. waitFor() drives the main
 * looper and fails the test if its condition never holds.
 */
package net.vellatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.vellatro.activities.HomeActivity;
import net.vellatro.activities.InitialisationActivity2;
import net.vellatro.activities.RepresentationsActivity;
import net.vellatro.classes.FApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import unnamed.RepresentationActionsView;
import unnamed.Ticket;
import webservice.ServiceData;
import webservice.WebService;

/** Issue 6: export (J8 "Exp"), synchronisation (J8 "Synchro") and resend of the controls made offline (J17). */
@RunWith(RobolectricTestRunner.class)
public class ExportTest {
    /**
     * A local port where no server answers, so any request sent there fails.
     */
    private static final String DOWN = "127.0.0.1:1";
    private HomeActivity home;
    private FApplication app;
    private WebService service;
    private String server;
    /**
     * Kept so that pause().resume() can rebuild the rows after a setting changes.
     */
    private ActivityController<RepresentationsActivity> controller;
    private RepresentationsActivity reps;

    @After
    public void stop() {
        service.stop();
    }

    // Home, "Gérer les contrôles"
    private void open() throws Exception {
        home = AppStart.start();
        app = home.app;
        service = AppStart.serve(app, false);
        server = app.getControlServer();
        home.findViewById(R.id.reset_button).performClick();
        // reset_button opens RepresentationsActivity, which is built from Home's started intent.
        controller = Robolectric.buildActivity(RepresentationsActivity.class, shadowOf(home).getNextStartedActivity());
        reps = controller.setup().get();
    }

    // "Ajouter": the open representations of the box office and their tickets
    private void importAll() throws Exception {
        reps.findViewById(R.id.add_button).performClick();
        InitialisationActivity2 init = Robolectric.buildActivity(InitialisationActivity2.class,
                shadowOf(reps).getNextStartedActivity()).setup().get();
        // The import screen lists three open representations once the box office has answered.
        waitFor(() -> init.containerLayout.getChildCount() == 3);
        init.findViewById(R.id.import_button).performClick();
        waitFor(init::isFinishing);
    }

    // A ticket controlled as the scan screen does it, while the box office answers or not
    private void control(int spe, int rep, int number, boolean online) {
        // While offline, the send inside registerControl fails and the control stays pending. The
        // server is restored afterwards so that later steps reach it.
        app.setControlServer(online ? server : DOWN);
        Ticket ticket = new Ticket(1, 12, spe, rep, number);
        ticket.seller = app.getIdent();
        app.getDatabase().registerControl(ticket, app);
        app.setControlServer(server);
    }

    // "Exp" of the first row (Concert de clôture, 12-5-1) on a standalone scanner
    private AlertDialog export() {
        app.setStandalone(true);
        // The pause and resume rebuild the rows so that they show the export button of a
        // standalone scanner.
        controller.pause().resume();
        RepresentationActionsView row = (RepresentationActionsView) reps.containerLayout.getChildAt(0);
        ((Button) row.buttonRow.getChildAt(2)).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private AlertDialog message(String text) throws Exception {
        // The dialog text is compared in full, so a message that only starts with the text does
        // not match.
        waitFor(() -> text.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private int pending() {
        return app.getDatabase().countPending(false);
    }

    private boolean resent(int spe, int number) {
        // A resent control is sent with NONE as the gate and an empty seller, and is tagged
        // RESEND.
        return service.requests().stream().anyMatch(r -> r.startsWith("control.php CONTROL_|_NONE_|_")
                && r.endsWith("_|_12_|_" + spe + "_|_1_|_" + number + "_|_festik_|_1_|__|_RESEND"));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each pass waits 50 ms and moves the looper 100 ms forward, for up to 200 passes. Unlike
        // ControlTest's until, a timeout fails the test.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void j8ExportsTheControlsOfARepresentationToTheTools() throws Exception {
        open();
        importAll();
        control(5, 1, 1, true);
        control(5, 1, 2, true);
        AlertDialog prompt = export();
        ((EditText) prompt.findViewById(R.id.editAdminPwd)).setText("secret1");
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        message("Les contrôles ont été exportés sur exampleco.example");

        WebService.Upload upload = service.uploads().get(0);
        // The zip is named after the fields of the representation 1-12-5-1.
        assertTrue(upload.fileName.endsWith("/Documents/festikScanner/exports/festik_1_12_5_1.xml.zip"));
        assertEquals("{\"uid\":\"agent1\",\"pwd\":\"secret1\",\"fesnum\":\"12\",\"type\":\"controls\"}", upload.pmt);
        Map<String, String> entries = new LinkedHashMap<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(upload.bytes))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                entries.put(entry.getName(), new String(zip.readAllBytes(), "UTF-8"));
            }
        }
        // The insertion order of the LinkedHashMap keeps the zip's entry order: the XML first,
        // then the statistics.
        assertEquals("[festik_1_12_5_1.xml, stats.json]", entries.keySet().toString());
        // Ticket 2 of 12-5-1 is exported with ctrl="1" because control() recorded it.
        assertTrue(entries.get("festik_1_12_5_1.xml").contains("id=\"1-12-5-1-2\" n=\"2\" tar=\"Pass concert\" ctrl=\"1\""));
        assertTrue(entries.get("stats.json").contains("\"total\":{\"ventes\":0,\"controles\":2}"));
        String[] kept = app.getExportFile("stats.json").getParentFile().list();
        Arrays.sort(kept);
        // Only the zip and stats.json are left in the exports folder. The unzipped XML is not
        // kept.
        assertEquals(Arrays.asList("festik_1_12_5_1.xml.zip", "stats.json"), Arrays.asList(kept));
        // A successful upload stamps the representation with its export time.
        assertTrue(app.getDatabase().queryInt("select rep_export_unixtime from festik_representations where rep_spectacle_num=5", null, 0) > 0);
    }

    @Test
    public void anEmptyPasswordKeepsTheExportOnTheDevice() throws Exception {
        open();
        importAll();
        control(5, 1, 1, true);
        AlertDialog prompt = export();
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Without a password the zip is still written. The test waits for it and for the progress
        // indicator to stop.
        waitFor(() -> app.getExportFile("festik_1_12_5_1.xml.zip").exists() && !reps.progress.active);
        assertTrue(service.uploads().isEmpty());
        // coalesce turns a null time into 0, so the test shows that no export time was recorded.
        assertEquals(0, app.getDatabase().queryInt("select coalesce(rep_export_unixtime,0) from festik_representations where rep_spectacle_num=5", null, -1));
    }

    @Test
    public void nothingToExport() throws Exception {
        open();
        importAll();
        export();
        message("Aucun contrôle à exporter !");
        assertTrue(service.uploads().isEmpty());
    }

    @Test
    public void j8SynchroSendsTheControlsByHundredAndShowsTheServerCounts() throws Exception {
        open();
        // Tickets 4 to 101 of 12-3-2 are sold before the import, so they exist locally. Ticket 102
        // is sold after the import and is only known after the synchro.
        sell(4, 101);
        importAll();
        sell(102, 102);
        // Sent online, so the box office already holds this control when the synchro sends it
        // again.
        control(5, 1, 1, true);
        for (int n = 1; n <= 101; n++) {
            control(3, 2, n, false);
        }
        app.setSynchro(true);
        controller.pause().resume();
        reps.findViewById(R.id.synchro_button).performClick();
        waitFor(() -> reps.synced);
        // the box office had the first control already: a duplicate
        message("1 doublon(s) et 101 contrôle(s) exportés");
        List<String> batches = new ArrayList<>();
        for (String request : service.requests()) {
            if (request.startsWith("representation.php xml=")) {
                // Takes the n attribute of the first b element of each representation.php request,
                // in the order they were sent.
                batches.add(request.substring(request.indexOf("<b n=\"") + 6, request.indexOf('"', request.indexOf("<b n=\"") + 6)));
            }
        }
        // Three requests: one for 12-5-1, then two for the 101 controls of 12-3-2, the second
        // starting at ticket 101.
        assertEquals(Arrays.asList("1", "1", "101"), batches);
        assertEquals(1, service.data().ticket(12, 3, 2, 101).deja);
        // then the tickets sold meanwhile are fetched
        assertTrue(service.requests().contains("representations_ouvertes.php agent1_|_secret1_|_synchro_|_"));
        assertEquals(1, app.getDatabase().queryInt("select count(*) from festik_tickets where tic_spectacle=3 and tic_representation=2 and tic_numero=102", null, 0));
    }

    @Test
    public void aSynchroTheServerDoesNotTakeIsReported() throws Exception {
        open();
        importAll();
        control(3, 1, 2, true);
        app.setSynchro(true);
        controller.pause().resume();
        // The synchro goes through the server URL, not the control server, so that URL is the one
        // pointed at the dead port.
        app.setServerUrl("http://" + DOWN + "/control");
        reps.findViewById(R.id.synchro_button).performClick();
        waitFor(() -> reps.synced);
        assertEquals("Les contrôles n'ont pas pu être synchronisés.\rVérifiez la connexion au serveur !", ShadowToast.getTextOfLatestToast());
    }

    // tickets of 12-3-2 sold by the box office
    private void sell(int from, int to) {
        for (int n = from; n <= to; n++) {
            ServiceData.Tic sold = new ServiceData.Tic();
            sold.fest = 12;
            sold.spe = 3;
            sold.rep = 2;
            sold.mode = 1;
            sold.number = n;
            // The text fields are set to empty strings.
            sold.vendor = sold.code = sold.tariff = sold.infos = "";
            service.data().tickets.add(sold);
        }
    }

    @Test
    public void j17ThePingResendsTheControlsMadeOffline() throws Exception {
        open();
        importAll();
        control(3, 1, 2, false);
        control(5, 1, 4, false);
        // Both offline controls are counted by countPending(false).
        assertEquals(2, pending());
        reps.finish();
        home.findViewById(R.id.ping_button).performClick();
        AlertDialog ping = ShadowAlertDialog.getLatestAlertDialog();
        waitFor(() -> ((TextView) ping.findViewById(R.id.libPing)).getText().toString().startsWith("Connexion OK"));
        // The ping dialog's OK starts the resend of pending controls once the connection is OK.
        ping.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> pending() == 0);
        assertTrue(resent(3, 2) && resent(5, 4));
        assertEquals(1, service.data().ticket(12, 5, 1, 4).deja);
    }

    @Test
    public void j17LeavingHomeResendsTheControlsMadeOffline() throws Exception {
        open();
        importAll();
        control(3, 1, 2, false);
        reps.finish();
        home.getOnBackPressedDispatcher().onBackPressed();
        // Leaving Home with pending controls shows this message and keeps Home open while they are
        // sent.
        assertEquals("ENVOI AU SERVEUR DES BILLETS CONTRÔLÉS EN MODE DÉCONNECTÉ",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(home.isFinishing());
        // the dialog closes the database once the controls are sent
        waitFor(() -> !app.getDatabase().dbReady);
        assertTrue(home.isFinishing() && resent(3, 2));
        // The database has to be reopened before pending() can query it again.
        app.getDatabase().openDatabase();
        assertEquals(0, pending());
    }

    @Test
    public void controlsStayPendingWhileTheBoxOfficeIsUnreachable() throws Exception {
        open();
        importAll();
        control(3, 1, 2, false);
        reps.finish();
        app.setControlServer(DOWN);
        home.getOnBackPressedDispatcher().onBackPressed();
        // The database is closed even though the send failed, so leaving still completes.
        waitFor(() -> !app.getDatabase().dbReady);
        app.getDatabase().openDatabase();
        // The failed control stays pending, and the box office never saw it.
        assertEquals(1, pending());
        assertFalse(resent(3, 2));
        assertEquals(0, service.data().ticket(12, 3, 1, 2).deja);
    }
}
