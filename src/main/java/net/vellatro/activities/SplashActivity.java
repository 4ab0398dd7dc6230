/*
 * Shows the splash layout and starts a background task; the app then moves to the home screen and
 * this screen closes. Also declares the permissions the app uses, with a helper that reports
 * whether all the given ones are granted.
 */
package net.vellatro.activities;

import android.Manifest.permission;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.StrictMode;

import net.vellatro.R;

import unnamed.AppActivity;
import unnamed.TaskThread;
import androidx.core.app.ActivityCompat;

public class SplashActivity extends AppActivity {

//region Permission(s)
    public final String[] permissions = {
            permission.CAMERA,
            permission.WRITE_EXTERNAL_STORAGE,
            permission.ACCESS_COARSE_LOCATION,
            permission.ACCESS_FINE_LOCATION
    };
    /**
     * Returns true for a null or empty list; otherwise returns false as soon as one permission is
     * not granted.
     */
    public static boolean hasPermissions(final Context context, final String... permissions) {

        if (permissions != null) {
            for (final String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }

        return true;
    }
//endregion

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Installs a VM policy built with no detections, replacing any policy set earlier.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        setContentView(R.layout.splash);

        new TaskThread(this, 2).start();

    }

    //region Permission(s)
    @Override
    public final void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                                 final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // Both outcomes open the home screen, so a denial does not block startup; other
                // request codes are ignored.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    goToHome();
                } else {
                    // Permission was denied or request was cancelled
                    goToHome();
                }
            default:
                break;
        }
    }

    public final void goToHome() {
        final Intent intent = new Intent(getApplicationContext(), HomeActivity.class);

        startActivity(intent);
        // finish takes the splash off the back stack, so pressing Back on the home screen does not
        // return here.
        finish();
    }

//endregion

}
