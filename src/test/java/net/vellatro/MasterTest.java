/*
 * Starts a master scanner in Robolectric, with its TCP control server on port 8181 and a local web
 * service, then checks what Home shows, the line protocol the server answers, the configuration QR
 * code, and a master with no local address. master sets things up in a fixed order: import a
 * representation, set master mode and port, rebuild Home, signal a Wi-Fi change through the app's
 * network callbacks, then start TCPServerService from the intent Home queued. The static fields
 * home, service and ws are shared with ask and pmt and with the Serve runner, and stop resets them
 * after each test. LocalIp replaces AppUtils.getLocalIpAddress so the test sets the address.
 */
package net.vellatro;

import static net.vellatro.CameraScanTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import net.vellatro.activities.HomeActivity;
import net.vellatro.classes.FApplication;
import net.vellatro.classes.TCPServerService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowWifiInfo;

import unnamed.AppUtils;
import unnamed.Codec;
import unnamed.Ticket;
import webservice.WebService;

/** The master scanner: its TCP server on 127.0.0.1:8181, its status on Home, its configuration QR code. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MasterTest.LocalIp.class, instrumentedPackages = "unnamed.AppUtils")
public class MasterTest {
    /** The local address that AppUtils reads from java.net.NetworkInterface, which Robolectric can't shadow. */
    @Implements(AppUtils.class)
    public static class LocalIp {
        public static String ip = "127.0.0.1";

        @Implementation
        public static String getLocalIpAddress() {
            return ip;
        }
    }

    /**
     * Static so that Serve, a separate runner class, reaches the same objects as master.
     */
    static ActivityController<HomeActivity> home;
    static ServiceController<TCPServerService> service;
    static WebService ws;

    /** Home of a master holding representation 12-3-1 imported from the web service, restarted as master on Wi-Fi "Salle-Festival"; waits for its server. */
    static HomeActivity master(String ip) throws Exception {
        // Set before anything starts so that Home and the server see this address; null makes the
        // local address missing.
        LocalIp.ip = ip;
        HomeActivity first = AppStart.start();
        FApplication app = first.app;
        ws = AppStart.serve(app, true);
        app.setIdent("centrale");
        app.setClientMode(true);
        Ticket rep = new Ticket(1, 12, 3, 1, 0);
        rep.representationActive = true;
        rep.remark = "Le Malade imaginaire | 14/07/2026 21:00";
        app.saveRepresentation(rep);
        app.importRepresentation(rep, first.progressTracker, false, 0, true);
        app.setMaster(true);
        app.setControlPort(8181);
        // A fresh Home is built after master mode and port are set, so it starts in that mode.
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("Salle-Festival");
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(caps).setTransportInfo(wifi);
        // Every network callback the app registered is told the network is Wi-Fi with this SSID,
        // which Home then shows below the master line.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onCapabilitiesChanged(null, caps);
        }
        // Without an address no server is started and nothing is waited for.
        if (ip != null) {
            // The service is built from the start intent Home queued, and startCommand runs it
            // with flags 0 and start id 1.
            service = Robolectric.buildService(TCPServerService.class, shadowOf(app).getNextStartedService());
            service.create().startCommand(0, 1);
            // Polls until Home's mode text shows the address and port, which appears once the
            // server reports it has started.
            waitFor(() -> home.get().modeTextView.getText().toString().startsWith("Centrale " + ip + " : 8181"));
        }
        return home.get();
    }

    static String ask(String line) throws Exception {
        // One request per connection: the line is written with a newline and the first reply line
        // is read; the 5 s timeout keeps a silent server from hanging the test.
        try (Socket s = new Socket("127.0.0.1", 8181)) {
            s.setSoTimeout(5000);
            s.getOutputStream().write((line + "\n").getBytes(StandardCharsets.UTF_8));
            return new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)).readLine();
        }
    }

    static String pmt(String fields) throws Exception {
        // Encrypts the fields with Codec, encodes them, and URL-encodes the result as the pmt
        // value of a control.php line.
        return "control.php|pmt=" + URLEncoder.encode(Codec.encode(new Codec().encrypt(fields)), "UTF-8");
    }

    @After
    public void stop() {
        // service stays null when master ran without an address; resetting it keeps the next test
        // from destroying an old instance.
        if (service != null) {
            service.destroy();
            service = null;
        }
        ws.stop();
        LocalIp.ip = "127.0.0.1";
    }

    /** The master as a second run of the app, for ClientTest: serves until its input closes. */
    @RunWith(RobolectricTestRunner.class)
    @Config(shadows = LocalIp.class, instrumentedPackages = "unnamed.AppUtils")
    public static class Serve {
        @Test
        public void serve() throws Exception {
            // ClientTest runs this in its own process: it prints READY once serving, reads
            // standard input until it closes, then prints how many tickets client1 controlled
            // before shutting down.
            master("127.0.0.1");
            System.out.println("READY");
            // The empty body discards input until end of stream.
            while (System.in.read() >= 0) {
            }
            System.out.println("CONTROLLED " + home.get().app.getDatabase().queryInt(
                    "select count(*) from festik_tickets where tic_deja>0 and tic_qui='client1'", null, 0));
            service.destroy();
            ws.stop();
        }
    }

    @Test
    public void homeShowsTheMasterAfterTcpStartedAndStopsItsServiceOnLeaving() throws Exception {
        HomeActivity activity = master("127.0.0.1");
        // The running service posted a foreground notification.
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        assertEquals("Centrale 127.0.0.1 : 8181\nWiFi : Salle-Festival", activity.modeTextView.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.qr_button).getVisibility());

        // Leaving Home queues a second service start; delivered as start id 2, it must zero the
        // running count and stop the service, and Home's observer must be gone from Analytics.
        home.pause().stop().destroy();
        assertNull(unnamed.Analytics.events.observers.getEntry(activity.lifecycleObserver));
        service.withIntent(shadowOf(activity.app).getNextStartedService()).startCommand(0, 2);
        assertEquals(0, TCPServerService.running.get());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void serverAnswersFromTheMasterDatabase() throws Exception {
        master("127.0.0.1");
        // A plain PING as pmt gets a reply starting with "OK_|_".
        assertTrue(ask("control.php|pmt=PING").startsWith("OK_|_"));
        String control = "CONTROL_|_client1_|_2026-07-14 20:30:00_|_1784053800000_|_12_|_3_|_1_|_1_|_festik_|_1_|__|__|__|_1784053800000_|_1";
        // The first CONTROL of a ticket is accepted with its holder and tariff; the same line sent
        // again is refused with BAD and names client1.
        assertEquals("OK_|_0_|_0_|_Dupont Marie - Rang A 12_|_0_|_Plein tarif", ask(pmt(control)));
        assertTrue(ask(pmt(control)).startsWith("BAD_|_client1_|_"));
        // CANCEL of that ticket answers a bare OK.
        assertEquals("OK", ask(pmt("CANCEL_|_12_|_3_|_1_|_1_|_festik_|_1_|_client1_|__|__|__|_SORTIE_|_1784053900000")));
        // EXTERNAL looks a code up under the given condition and answers with the matching
        // ticket's fields joined by "_|_".
        assertEquals("12_|_3_|_1_|_4_|_fnac_|_1_|_Petit Claire - Rang B 5_|_0",
                ask(pmt("EXTERNAL_|_3712345678901_|_(tic_festival=12 and tic_spectacle=3 and tic_representation=1)")));
        // A line with no pmt, or an unhandled script, gets an empty reply line, while ping.php
        // answers OK.
        assertEquals("", ask("control.php"));
        assertEquals("", ask("badges.php|pmt=x"));
        assertEquals("OK", ask("ping.php|"));
    }

    @Test
    public void qrCodeCarriesTheMasterAddressAndHidesOnReturn() throws Exception {
        HomeActivity activity = master("127.0.0.1");
        activity.qrButton.performClick();
        ImageView image = activity.findViewById(R.id.imageViewQRCode);
        // Reads the shown bitmap's pixels and decodes them with ZXing's QRCodeReader; PURE_BARCODE
        // tells it the image holds only the code.
        Bitmap bmp = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[bmp.getWidth() * bmp.getHeight()];
        bmp.getPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bmp.getWidth(), bmp.getHeight(), pixels))),
                Map.of(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        // The payload carries the master's IP, SSID and port, separated by "|".
        assertEquals("PMTSFTK|IP=127.0.0.1|SSID=Salle-Festival|PORT=8181", text);
        assertEquals("<< RETOUR", activity.qrButton.getText().toString());
        // The button reads "<< RETOUR" while the code is shown, and a second click hides the
        // image.
        activity.qrButton.performClick();
        assertEquals(View.GONE, image.getVisibility());
    }

    @Test
    public void masterWithoutLocalAddressStartsNoServer() throws Exception {
        HomeActivity activity = master(null);
        // With no local address, no service start is queued and Home says so.
        assertNull(shadowOf(activity.app).getNextStartedService());
        assertTrue(activity.modeTextView.getText().toString().contains("PAS D'ADRESSE LOCALE"));
    }
}
