/*
 * Drives the real app under Robolectric and gives other tests helpers. start grants the runtime
 * permissions and sets up SplashActivity. It then polls the main looper until the splash launches
 * its next activity, and builds HomeActivity from that intent. serve and silent start local
 * servers to point the settings at, and millis times an action on the calling thread. print walks
 * the visible views and writes button labels and texts to standard output.
 */
package net.vellatro;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import net.vellatro.activities.HomeActivity;
import net.vellatro.activities.SplashActivity;
import net.vellatro.classes.FApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import webservice.WebService;

/**
 * Starts the app as a user would, in Robolectric: SplashActivity with its permissions granted, then the
 * HomeActivity it opens, and prints what the Home screen shows. Run by name: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    public static HomeActivity start() throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent home = null;
        // Polls at most 50 times at 100 ms intervals, about 5 s in all. Each pass sleeps to let
        // background work run, runs the queued main-looper tasks, then checks for a started
        // activity. If none appears, home stays null and is passed on as it is.
        for (int i = 0; i < 50 && home == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            home = shadowOf(splash).getNextStartedActivity();
        }
        return Robolectric.buildActivity(HomeActivity.class, home).setup().get();
    }

    /** Starts the web service stand-in on a free port of 127.0.0.1 and points the app's settings at it. */
    public static WebService serve(FApplication app, boolean standalone) throws IOException {
        WebService service = new WebService(WebService.defaultData());
        // Port 0 lets the service choose a free port, and the value start(0) returns is appended
        // as the port of the host:port string.
        String server = "127.0.0.1:" + service.start(0);
        app.setStandalone(standalone);
        app.setControlServer(server);
        app.setControlPort(80);
        app.setServerUrl("http://" + server + "/control");
        app.setToolsUrl("http://" + server + "/webservice/controls_douchette/");
        app.setServerUid("agent1");
        app.setServerPassword("secret1");
        return service;
    }

    /** A box office on 127.0.0.1 that takes connections and answers nothing until it closes, after 3 s. */
    public static String silent() throws IOException {
        // Port 0 picks a free port, and the backlog of 50 queues connections that are never
        // accepted, so clients connect but read nothing.
        ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try {
                // After 3 s the socket is closed; an interrupt or close failure is ignored.
                Thread.sleep(3000);
                socket.close();
            } catch (Exception e) {
                // closed
            }
        }).start();
        return "127.0.0.1:" + socket.getLocalPort();
    }

    /** How long an action holds the UI thread, in ms. */
    public static long millis(Runnable action) {
        // Measures wall-clock milliseconds, so the result has the system clock's resolution and
        // shifts if the clock is changed during the action.
        long start = System.currentTimeMillis();
        action.run();
        return System.currentTimeMillis() - start;
    }

    public static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
        // A dialog has its own window and is not part of the activity's decor view, so it is
        // printed separately.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            System.out.println("-- dialog:");
            print(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        }
    }

    static void print(View view) {
        // An invisible or gone view hides its whole subtree, so nothing under it is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Button is checked first because it extends TextView, and it prints as [label]. A
        // TextView with empty text falls through, but it is not a ViewGroup, so nothing is printed
        // for it.
        if (view instanceof Button) {
            System.out.println("[" + ((Button) view).getText() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Test
    public void run() throws InterruptedException {
        // Prints the Home screen as the test's only output; nothing is asserted, so it passes
        // unless an exception is thrown.
        print(start());
    }
}
