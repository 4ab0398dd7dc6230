/*
 * Drives the visible side of installing an APK through a PackageInstaller session. The install
 * button's click handler is an ApkInstallHolder built with this activity. writeApk copies a fixed
 * APK file from the app's external downloads folder into a session. The install result comes back
 * as a new intent, which onNewIntent turns into a status line or a confirmation screen.
 */
package net.vellatro.activities;

import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import net.vellatro.R;
import net.vellatro.classes.FApplication;

import unnamed.ApkInstallHolder;
import unnamed.AppActivity;
import unnamed.DeviceHelpers;

public class InstallApkSessionApi extends AppActivity {
    public static final int INITIAL_STATE = 0;
    public TextView statusTextView = null;
    public Button installButton = null;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.install_apk_session_api);
        FApplication.setupInsets(this, R.id.rootIAPK);

        statusTextView = findViewById(R.id.maj_textView);
        installButton = findViewById(R.id.install);
        installButton.setOnClickListener(new ApkInstallHolder(2, this));
    }

    @Override
    public final void onNewIntent(Intent intent) {
        // Every incoming intent re-enables the install button, whatever its action.
        installButton.setEnabled(true);
        Bundle extras = intent.getExtras();

        // Only intents with this session result action are read; the status and message come from
        // the standard PackageInstaller extras.
        if ("com.example.android.apis.content.SESSION_API_PACKAGE_INSTALLED".equals(intent.getAction())) {
            final int status = extras.getInt(PackageInstaller.EXTRA_STATUS);
            final String message = extras.getString(PackageInstaller.EXTRA_STATUS_MESSAGE);

            // All the listed failure codes share one message that appends the installer's text;
            // unlisted codes show the raw number.
            switch (status) {
                case PackageInstaller.STATUS_SUCCESS:
                    statusTextView.setText("Installation réussie!");
                    break;
                case PackageInstaller.STATUS_FAILURE_ABORTED:
                case PackageInstaller.STATUS_FAILURE_BLOCKED:
                case PackageInstaller.STATUS_FAILURE_CONFLICT:
                case PackageInstaller.STATUS_FAILURE_INCOMPATIBLE:
                case PackageInstaller.STATUS_FAILURE_INVALID:
                case PackageInstaller.STATUS_FAILURE_STORAGE:
                case PackageInstaller.STATUS_FAILURE:
                    statusTextView.setText("L'installation a échoué!\n\n" + message);
                    break;
                case PackageInstaller.STATUS_PENDING_USER_ACTION:
                    // Lancer l'activité de confirmation
                    Intent confirmIntent;
                    // From API 34 a helper reads the confirmation Intent from the extras; older
                    // releases use the untyped getParcelable and keep the value only if it is an
                    // Intent.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        confirmIntent = (Intent) DeviceHelpers.getIntentExtra(extras);
                    } else {
                        Object extra = extras.getParcelable(Intent.EXTRA_INTENT);
                        confirmIntent = extra instanceof Intent ? (Intent) extra : null;
                    }
                    startActivity(confirmIntent);
                    break;
                default:
                    statusTextView.setText("Code retour de l'installation :" + status);
                    break;
            }
        }
    }

    public final void writeApk(PackageInstaller.Session session) throws IOException {
        String downloadsPath;
        // The path is built from the string form of the app-specific external downloads directory.
        downloadsPath = "" + getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        File downloadsDir = new File(downloadsPath);
        File apkFile = new File(downloadsDir, "festikScanner4.apk");
        apkFile.exists();
        // The session entry is named package, starts at offset 0 and passes -1 as its length
        // because the size is not given. Try-with-resources closes both streams even when the copy
        // fails, and any IOException reaches the caller.
        try (OutputStream out = session.openWrite("package", 0, -1); FileInputStream fis = new FileInputStream(apkFile)) {
            // Copies in 16 KiB chunks until read returns -1 at the end of the file.
            byte[] buffer = new byte[16384];
            int n;
            while ((n = fis.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
        }
    }
}
