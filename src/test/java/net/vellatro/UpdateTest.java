/*
 * Drives the in-app update from Home's ping dialog through the install screen, with a web service
 * started by AppStart.serve serving the APK and stopped after each test. openUpdate always runs
 * first: it follows the started intent to InstallApkSessionApi, can empty the served files, and
 * presses install. committed then polls the application for the intent that the session commit
 * sends. answer hands that intent back to the screen with a status added and reads back the text
 * the screen shows. The three tests cover a successful install, a failed download that commits
 * nothing, and an installation the system refuses.
 */
package net.vellatro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Environment;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import net.vellatro.activities.HomeActivity;
import net.vellatro.activities.InstallApkSessionApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import webservice.WebService;

/** J18: "Mettre à jour" of the ping dialog, download of the APK from the guichet, PackageInstaller session. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    WebService service;

    @After
    public void stop() {
        service.stop();
    }

    /** Home's ping dialog, "Mettre à jour", then the update screen and its install button. */
    ActivityController<InstallApkSessionApi> openUpdate(boolean apkServed) throws Exception {
        HomeActivity home = AppStart.start();
        service = AppStart.serve(home.app, false);
        // Home is built again once the service is up, and the ping and update steps below run on
        // this new instance rather than the one AppStart returned.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.ping_button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Runs whatever the click queued on the main looper, so the started activity is recorded
        // before getNextStartedActivity reads it.
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(InstallApkSessionApi.class.getName(), intent.getComponent().getClassName());
        // The update screen is built from the very intent Home sent, so any extras it carries
        // reach its setup.
        ActivityController<InstallApkSessionApi> update = Robolectric.buildActivity(InstallApkSessionApi.class, intent).setup();
        // Emptying the served files makes the APK request fail, which is how the failed-download
        // case is produced. It must happen before the install click so that the download sees it.
        if (!apkServed) {
            service.data().files.clear();
        }
        update.get().findViewById(R.id.install).performClick();
        // The button goes disabled as soon as install starts; answer checks that it is enabled
        // again once a status arrives.
        assertFalse(update.get().installButton.isEnabled());
        return update;
    }

    /** Waits for the status intent that the session's commit sends back (null when none comes). */
    static Intent committed() throws InterruptedException {
        // Polls up to 50 times, 100 ms apart, so about five seconds. Each pass gives work outside
        // the main looper time to finish, then idles the looper to deliver what that work posted.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            // getNextStartedActivity also removes the intent it returns, so a later call will not
            // see the same intent again.
            Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (sent != null) {
                return sent;
            }
        }
        return null;
    }

    static PackageInstaller installer() {
        return RuntimeEnvironment.getApplication().getPackageManager().getPackageInstaller();
    }

    /** The system's answer: it fills the status into the intent of the session's receiver. */
    static String answer(ActivityController<InstallApkSessionApi> update, Intent sent, int status, String message) {
        // Copies the sent intent, adds the status and message extras as the installer would, and
        // delivers it to the running screen through newIntent.
        update.newIntent(new Intent(sent).putExtra(PackageInstaller.EXTRA_STATUS, status)
                .putExtra(PackageInstaller.EXTRA_STATUS_MESSAGE, message));
        assertTrue(update.get().installButton.isEnabled());
        // For example, STATUS_SUCCESS with a null message reads back "Installation réussie!",
        // while a failure adds the message below the headline.
        return ((TextView) update.get().findViewById(R.id.maj_textView)).getText().toString();
    }

    @Test
    public void updateDownloadsTheApkIntoASessionAndShowsTheStatus() throws Exception {
        ActivityController<InstallApkSessionApi> update = openUpdate(true);
        Intent sent = committed();
        assertEquals("com.example.android.apis.content.SESSION_API_PACKAGE_INSTALLED", sent.getAction());
        // Exactly one session is expected, the one the downloaded APK was written into.
        assertEquals(1, installer().getAllSessions().size());
        File apk = new File(update.get().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "festikScanner4.apk");
        // The bytes saved under the app's Downloads folder must equal what the service holds for
        // festikScanner4.apk.
        assertArrayEquals(service.data().files.get("festikScanner4.apk"), Files.readAllBytes(apk.toPath()));
        assertEquals("Installation réussie!", answer(update, sent, PackageInstaller.STATUS_SUCCESS, null));
    }

    @Test
    public void failedDownloadCommitsNothing() throws Exception {
        ActivityController<InstallApkSessionApi> update = openUpdate(false);
        // With no APK served, no status intent arrives within the five-second wait.
        assertNull(committed());
        // The APK was still requested. The trailing space in the match keeps a longer path that
        // begins the same way from counting.
        assertTrue(service.requests().contains("/android/festikScanner4.apk "));
        // No session is left behind, and the screen stays open instead of finishing.
        assertTrue(installer().getAllSessions().isEmpty());
        assertFalse(update.get().isFinishing());
    }

    @Test
    public void refusedInstallationShowsTheFailure() throws Exception {
        ActivityController<InstallApkSessionApi> update = openUpdate(true);
        String text = answer(update, committed(), PackageInstaller.STATUS_FAILURE_INCOMPATIBLE, "INSTALL_FAILED_OLDER_SDK");
        // The failure text puts the installer's message two line breaks below the headline.
        assertEquals("L'installation a échoué!\n\nINSTALL_FAILED_OLDER_SDK", text);
    }
}
