/*
 * Starts the app in Robolectric through AppStart and checks the state after a first start: an open
 * database, standalone mode, a timeout of 14000 and a dialog asking to name the scanner.
 */
package net.vellatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.database.sqlite.SQLiteDatabase;

import net.vellatro.activities.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void firstStartReachesHomeAndAsksForTheScannerName() throws Exception {
        HomeActivity home = AppStart.start();
        assertTrue(((SQLiteDatabase) home.app.getDatabase().database).isOpen());
        assertTrue(home.app.isStandalone());
        assertEquals(14000, home.app.timeout);
        // Takes the most recently shown dialog, so this title check fails if any other dialog
        // opens after the naming prompt.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Nommez cette douchette", ((ShadowAlertDialog) Shadow.extract(dialog)).getTitle());
    }
}
