/*
 * Edits the camera settings and exports the app's tickets database. onCreate reads the scan zoom,
 * photo zoom and rotation flag from FApplication into the fields and registers a back callback.
 * Save opens a yes/no dialog, and each answer is handled by a ConfirmDialogListener built with
 * mode 1 or 0. Export copies the database file into the app's external Documents folder.
 */
package net.vellatro.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

import net.vellatro.R;
import net.vellatro.classes.FApplication;

import unnamed.BackCallback;
import unnamed.AppActivity;
import unnamed.ConfirmDialogListener;

/**
 * Camera parameters
 */
public class CameraParametersActivity extends AppActivity implements View.OnClickListener {
    public static final int DEFAULT_MODE = 0;
    /**
     * Set in onCreate from getApplication(); it is null until then.
     */
    public FApplication app = null;
    public EditText zoomScanField = null;
    public EditText zoomPhotoField = null;
    public CheckBox rotate90Box = null;

    public CameraParametersActivity() {
        new Handler(Looper.getMainLooper());
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_parameters);
        app = (FApplication) getApplication();
        FApplication.setupInsets(this, R.id.rootCP);

        findViewById(R.id.buttonSave).setOnClickListener(this);
        findViewById(R.id.buttonExportDB).setOnClickListener(this);

        zoomScanField = findViewById(R.id.editZoomScan);
        int zoomScan;
        // zoomScan is read under app.stateLock; the other two settings go through getters.
        synchronized (app.stateLock) {
            zoomScan = app.zoomScan;
        }
        // The values are shown as plain decimal text, so a zoom of 3 appears as "3".
        zoomScanField.setText(String.valueOf(zoomScan));
        zoomPhotoField = findViewById(R.id.editZoomPhoto);
        zoomPhotoField.setText(String.valueOf(app.getZoomPhoto()));
        rotate90Box = findViewById(R.id.rotate90);
        rotate90Box.setChecked(app.isRotate90());

        // The callback is bound to this activity's lifecycle, so it is removed when the activity
        // is destroyed.
        getOnBackPressedDispatcher().addCallback(this, new BackCallback(this, DEFAULT_MODE));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.buttonSave) {
            showSaveConfirmDialog();
        } else if (id == R.id.buttonExportDB) {
            Context ctx = getApplicationContext();
            try {
                // Copies the database file into the app's external Documents directory, replacing
                // any earlier backup of the same name. A failure is told to the user.
                File documentsDirectory = ctx.getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
                // getExternalFilesDir can return null when shared storage is unavailable. That
                // null throws here and is caught, which shows the failure toast.
                if (documentsDirectory.canWrite()) {
                    File currentDB = ctx.getDatabasePath("festik_tickets.db");
                    File backupDB = new File(documentsDirectory, "festik_tickets.db_bk.db");
                    FileChannel src, dst;
                    // If no database file exists yet, nothing is copied and no message is shown.
                    if (currentDB.exists()) {
                        src = new FileInputStream(currentDB).getChannel();
                        dst = new FileOutputStream(backupDB).getChannel();
                        // Opening the output stream has already truncated any old backup.
                        // transferFrom then copies src.size() bytes, starting at position 0 of the
                        // destination.
                        dst.transferFrom(src, 0, src.size());
                        src.close();
                        dst.close();
                    }
                }
            } catch (Exception e) {
                Toast.makeText(ctx, "La sauvegarde de la base a échoué", Toast.LENGTH_LONG).show();
            }
        }

    }


    public final void showSaveConfirmDialog() {
        // show returns at once and the chosen button's listener does the work. Yes passes mode 1
        // and No passes DEFAULT_MODE (0).
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setIcon(android.R.drawable.ic_dialog_alert);
        dialog.setTitle("Enregistrer les paramètres ?");
        dialog.setMessage("En cliquant sur Oui\nles anciens paramètres seront écrasés.");
        dialog.setPositiveButton("Oui", new ConfirmDialogListener(this, 1));
        dialog.setNegativeButton("Non", new ConfirmDialogListener(this, DEFAULT_MODE));
        dialog.show();
    }

}
