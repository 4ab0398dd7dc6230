/*
 * Checks the counting screen reached from Home's sorties button, against a local web service, both
 * in exit counting and in double counting, where it counts entries. open sets the mode on the app
 * before Home is built, so Home opens SortiesActivity in that mode. Each click adds to the count
 * and a send to the service follows; the app keeps both the count and the last value sent, which
 * the tests compare with what the service received. The tests also cover a reset, a stopped
 * service whose count is kept and sent later, and a silent service that must not delay the click.
 */
package net.vellatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ImageView;
import android.widget.TextView;

import net.vellatro.activities.HomeActivity;
import net.vellatro.activities.SortiesActivity;
import net.vellatro.classes.FApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import webservice.WebService;

/** J23: counting exits, or entries in double counting, sent to the box office's sorties.php. */
@RunWith(RobolectricTestRunner.class)
public class SortiesTest {
    private WebService service;

    @After
    public void stop() {
        service.stop();
    }

    // Home with the counting mode set, then its "sorties_button"
    private SortiesActivity open(boolean exits) throws Exception {
        // Only the app of AppStart.start's Home is used; a new Home is built after the mode is
        // set.
        FApplication app = AppStart.start().app;
        service = AppStart.serve(app, false);
        // true selects exit counting; false selects double counting, where the screen counts
        // entries.
        if (exits) {
            app.setModeComptage(true);
        } else {
            app.setModeComptageDouble(true);
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.sorties_button).performClick();
        return Robolectric.buildActivity(SortiesActivity.class, shadowOf(home).getNextStartedActivity())
                .setup().get();
    }

    private static String counter(SortiesActivity sorties) {
        return ((TextView) sorties.findViewById(R.id.nb_sorties)).getText().toString();
    }

    @Test
    public void exitsCountedSentAndReset() throws Exception {
        SortiesActivity sorties = open(true);
        ImageView icon = sorties.findViewById(R.id.imageView);
        // With the service running, the screen's icon is green_connect.
        assertEquals(R.drawable.green_connect, shadowOf(icon.getDrawable()).getCreatedFromResId());
        sorties.findViewById(R.id.plus1).performClick();
        sorties.findViewById(R.id.plus10).performClick();
        // 1 + 10 = 11 must reach the service as exits and be recorded as the last value sent.
        CameraScanTest.waitFor(() -> sorties.app.getSortiesLastSent() == 11);
        assertEquals(11, service.exits());
        assertEquals("Nombre de sorties : 11", counter(sorties));
        // Polls up to 50 times, 20 ms apart, for two plays of the ok sound, one for each click.
        for (int i = 0; i < 50 && shadowOf(sorties.app.soundPool).getResourcePlaybacks(R.raw.ok).size() < 2; i++) {
            Thread.sleep(20);
        }
        assertEquals(2, shadowOf(sorties.app.soundPool).getResourcePlaybacks(R.raw.ok).size());

        sorties.findViewById(R.id.reset_sorties).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the reset zeroes the shown count, the stored count and the last value sent.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Nombre de sorties : 0", counter(sorties));
        assertEquals(0, sorties.app.getNbSorties());
        assertEquals(0, sorties.app.getSortiesLastSent());
    }

    @Test
    public void entriesKeptWhenTheBoxOfficeDoesNotAnswerThenSent() throws Exception {
        SortiesActivity sorties = open(false);
        // The service is stopped before the click, so the send fails and a dialog titled "Serveur
        // de contrôle" appears.
        service.stop();
        sorties.findViewById(R.id.plus1).performClick();
        CameraScanTest.waitFor(() -> "Serveur de contrôle".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(error.isShowing());
        assertEquals("Nombre d'entrées : 1", counter(sorties));
        // The entry is still counted, but the last value sent stays 0.
        assertEquals(0, sorties.app.getEntreesLastSent());

        // The service restarts on the port returned by start(0) and the app is pointed at it; the
        // next +10 then sends the kept 1 with it, for 11 entries and no exits.
        sorties.app.setControlServer("127.0.0.1:" + service.start(0));
        sorties.findViewById(R.id.plus10).performClick();
        CameraScanTest.waitFor(() -> sorties.app.getEntreesLastSent() == 11);
        assertEquals(11, service.entries());
        assertEquals(0, service.exits());
    }

    @Test
    public void aBoxOfficeSlowToAnswerDoesNotHoldTheCounter() throws Exception {
        SortiesActivity sorties = open(true);
        sorties.app.setControlServer(AppStart.silent());
        // The click must return within 1.5 s although the server never answers, and the count
        // already shows 1.
        assertTrue(AppStart.millis(() -> sorties.findViewById(R.id.plus1).performClick()) < 1500);
        assertEquals("Nombre de sorties : 1", counter(sorties));
    }
}
