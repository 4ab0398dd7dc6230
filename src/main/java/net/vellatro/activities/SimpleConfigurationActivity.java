/*
 * Lets the user choose between a guichet number tied to a control server and an autonome mode with
 * master and sharing options, plus an exit-mode flag, and writes the choice into the shared
 * FApplication object. onCreate copies the application state into the widgets and keeps a snapshot
 * of the starting flags and guichet value. saveParameters compares the widgets against that
 * snapshot to decide whether anything must be written. onResume shows the counter-reset controls
 * only in a counting mode, and onClick sends each button either through saveParameters or straight
 * to another screen.
 */
package net.vellatro.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import net.vellatro.R;
import net.vellatro.classes.FApplication;

import unnamed.BaseActivity;
import unnamed.ButtonClickListener;
import unnamed.CheckChangeListener;
import unnamed.AppUtils;
import unnamed.HtmlUtils;
import unnamed.NoopClickListener;

public class SimpleConfigurationActivity extends BaseActivity implements View.OnClickListener {

    public FApplication app = null;

    /**
     * Holds the application's short control-server value, not the edit text, and saveParameters
     * compares the edit text against it; a stored value that is not two characters long is shown
     * as blank, so it counts as a change unless it is empty.
     */
    public String guichetNumber = "";
    public CheckBox guichetCheckBox;
    public CheckBox autonomeCheckBox;
    public CheckBox maitresseCheckBox;
    public CheckBox partageCheckBox;
    public EditText guichetEditText;
    public CheckBox sortieCheckBox;
    /**
     * Snapshot taken in onCreate; saveParameters compares each checkbox with its snapshot to
     * detect a change, so these must not be touched after onCreate.
     */
    public boolean initialAutonome = false;
    public boolean initialMaitresse = false;
    public boolean initialPartage = false;

    public Button resetButton;
    public CheckBox comptageSortiesCheckBox;
    public CheckBox comptageEntreesCheckBox;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.parameters_simple);
        FApplication.setupInsets(this, R.id.rootPS);
        app = (FApplication) getApplication();

        findViewById(R.id.valide_configuration).setOnClickListener(this);
        findViewById(R.id.configuration_avancee).setOnClickListener(this);
        findViewById(R.id.configuration_camera).setOnClickListener(this);
        findViewById(R.id.configuration_qrcode).setOnClickListener(this);
        resetButton = findViewById(R.id.remettre_zero);
        resetButton.setOnClickListener(this);
        comptageSortiesCheckBox = findViewById(R.id.comptage_sorties);
        comptageEntreesCheckBox = findViewById(R.id.comptage_entrees);

        sortieCheckBox = findViewById(R.id.sortie);
        autonomeCheckBox = findViewById(R.id.checkAutonome);
        maitresseCheckBox = findViewById(R.id.checkMaitresse);
        partageCheckBox = findViewById(R.id.checkPartage);
        guichetCheckBox = findViewById(R.id.checkGuichet);
        guichetEditText = findViewById(R.id.editGuichet);
        guichetEditText.setInputType(InputType.TYPE_CLASS_NUMBER);

        // The listeners are attached before the setChecked calls below, so each of those calls
        // that changes a box's state already notifies its listener, tagged 0 to 3.
        guichetCheckBox.setOnCheckedChangeListener(new CheckChangeListener(this, 0));
        autonomeCheckBox.setOnCheckedChangeListener(new CheckChangeListener(this, 1));
        maitresseCheckBox.setOnCheckedChangeListener(new CheckChangeListener(this, 2));
        partageCheckBox.setOnCheckedChangeListener(new CheckChangeListener(this, 3));


        String shortControlServer = app.getShortControlServer();
        // Only a two-character value such as "07" is shown; any other length leaves the field
        // blank.
        if (shortControlServer.length() == 2) {
            guichetEditText.setText(shortControlServer);
        } else {
            guichetEditText.setText("");
        }

        guichetNumber = shortControlServer;
        // Sharing counts as autonome too, matching the checkbox logic below where either flag
        // checks the autonome box.
        initialAutonome = app.isStandalone() || app.isSharing();
        initialMaitresse = app.isMaster();
        initialPartage = app.isSharing();
        // Both boxes are cleared first so that only the flags currently set on the application end
        // up checked.
        maitresseCheckBox.setChecked(false);
        partageCheckBox.setChecked(false);
        if (app.isStandalone() || app.isSharing()) {
            guichetCheckBox.setChecked(false);
            if (app.isMaster()) {
                maitresseCheckBox.setChecked(true);
            }
            if (app.isSharing()) {
                partageCheckBox.setChecked(true);
            }
            autonomeCheckBox.setChecked(true);
            // In autonome mode the guichet number is not used, so the field is locked; guichet
            // mode makes it editable.
            guichetEditText.setEnabled(false);
        } else {
            autonomeCheckBox.setChecked(false);
            guichetCheckBox.setChecked(true);
            guichetEditText.setEnabled(true);
        }

        sortieCheckBox.setChecked(app.isModeSortie());
    }

    @Override
    public final void onResume() {
        // Visibility is recomputed on every resume, so a counting mode changed on another screen
        // shows on return.
        super.onResume();

        // Remise à zéro du compteur des entrées/sorties
        if (app.isModeComptage() || app.isModeComptageDouble()) {
            resetButton.setVisibility(View.VISIBLE);
            // When both counting modes are set, isModeComptage wins and only the exits box shows;
            // the double mode alone shows the entries box.
            if (app.isModeComptage()) {
                comptageSortiesCheckBox.setVisibility(View.VISIBLE);
                comptageEntreesCheckBox.setVisibility(View.GONE);
            } else {
                comptageSortiesCheckBox.setVisibility(View.GONE);
                comptageEntreesCheckBox.setVisibility(View.VISIBLE);
            }
        } else {
            resetButton.setVisibility(View.GONE);
            comptageSortiesCheckBox.setVisibility(View.GONE);
            comptageEntreesCheckBox.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(final View v) {
        final Intent intent;
        switch (v.getId()) {
            case R.id.remettre_zero:
                // The title names exits in plain counting mode and entries otherwise; the reset
                // itself is left to the listener on Oui.
                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Remettre à zéro le compteur des " + (app.isModeComptage() ? "sorties" : "entrées") + " ?")
                        .setMessage(HtmlUtils.fromHtml("<font color=\"#DD3333\">ATTENTION !!!<br/>Opération à n'effectuer qu'avec l'accord du SUPERVISEUR !</font><br/><br/>En cliquant sur Oui\nle compteur des sorties sera remis à zéro sur cet appareil."))
                        .setPositiveButton("Oui", new ButtonClickListener(4, this))
                        .setNegativeButton("Annuler", new NoopClickListener(8))
                        .show();
                return;
            case R.id.valide_configuration:
                // Sauvegarde la page courante
                if (saveParameters(true)) {
                    // saveParameters(true) always writes the current choices; the screen stays
                    // open only when it returns false for an invalid guichet number.
                    finish();
                }
                return;
            case R.id.configuration_avancee:
                // Sauvegarde la page courante
                if (saveParameters(false)) {
                    // With force false, settings are written only if something differs from the
                    // onCreate snapshot; the advanced screen opens only if saving succeeded.
                    intent = new Intent(getApplicationContext(), ParametersActivity.class);
                    startActivity(intent);
                    finish();
                }
                return;
            case R.id.configuration_camera:
                // The camera and QR code screens open without saving, so unsaved edits on this
                // page are dropped when it finishes.
                intent = new Intent(getApplicationContext(), CameraParametersActivity.class);
                startActivity(intent);
                finish();
                return;
            case R.id.configuration_qrcode:
                intent = new Intent(getApplicationContext(), ScanActivity.class);
                // The request code travels as an extra because startActivity, unlike
                // startActivityForResult, delivers no result back here.
                intent.putExtra("requestCode", 4);
                startActivity(intent);
                finish();
                return;
        }
    }

    /**
     * Returns false only when guichet mode is chosen with a non-empty number outside 1 to 54;
     * every other path returns true.
     */
    public final boolean saveParameters(boolean force) {
        // Met à jour l'objet "application"
        app.setModeSortie(sortieCheckBox.isChecked());

        // Example: autonome was true in onCreate and is now unchecked, so autonomeChange is true
        // and the write below runs.
        boolean autonomeChange = (initialAutonome != autonomeCheckBox.isChecked());
        boolean maitresseChange = (initialMaitresse != maitresseCheckBox.isChecked());
        boolean partageChange = (initialPartage != partageCheckBox.isChecked());

        // The write is skipped when force is false and neither a flag nor the guichet text
        // changed; the exit mode above is saved either way.
        if (force || autonomeChange || maitresseChange || partageChange ||
                !guichetNumber.equalsIgnoreCase(guichetEditText.getText().toString())) {

            if (autonomeCheckBox.isChecked()) {
                app.setMaster(maitresseCheckBox.isChecked());
                app.setPartage(partageCheckBox.isChecked());
                // Sharing and standalone exclude each other: checking partage clears standalone,
                // and leaving it unchecked sets it.
                app.setStandalone(!partageCheckBox.isChecked());
                // Any flag change while not sharing moves the port to 8181; when sharing, the
                // block below sets the port instead.
                if ((autonomeChange || partageChange || maitresseChange) && !app.isSharing()) {
                    app.setControlPort(8181);
                }
                if (partageChange && app.isSharing()) {
                    // This runs only when sharing has just been turned on. An empty or IPv4 server
                    // is replaced by the fixed host name, while any other host name already stored
                    // is kept, and the port becomes 80 in both cases.
                    if (AppUtils.isValidIpv4(app.getControlServer()) || app.getControlServer().isEmpty()) {
                        app.setControlServer("android-apps.server.example");
                    }
                    app.setControlPort(80);
                }
            } else {
                boolean autonome = autonomeCheckBox.isChecked();
                // Guichet mode clears all three autonome flags before the number is checked, so
                // they stay cleared even when false is returned below.
                app.setStandalone(false);
                app.setMaster(false);
                app.setPartage(false);
                if (autonomeChange) {
                    app.setControlPort(80);
                }

                String guichetText = guichetEditText.getText().toString();
                // Empty or non-numeric text leaves guichet at 0, which falls outside the accepted
                // range.
                int guichet = 0;
                try {
                    guichet = Integer.parseInt(guichetText);
                } catch (final NumberFormatException nfe) {
                }
                if (guichet >= 1 && guichet <= 54) {
                    app.setStandalone(false);
                    if (autonomeChange) {
                        app.setControlPort(80);
                    }
                    // Pads to two digits: "7" becomes "07" and is appended to the fixed address
                    // prefix, while "54" is appended unchanged.
                    if (guichetText.length() == 1) {
                        guichetText = "0" + guichetText;
                    }
                    app.setControlServer("192.168.1.2" + guichetText);
                    // lastCode is shared application state, so it is written under stateLock.
                    synchronized (app.stateLock) {
                        app.lastCode = "pingServeur";
                    }
                } else {
                    // Empty text is accepted silently and leaves the control server unchanged.
                    // Only a non-empty bad value, for example "55", "0" or non-numeric text, shows
                    // the dialog and stops the caller from finishing.
                    if (guichetText.length() > 0) {
                        new AlertDialog.Builder(this)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle("Attention")
                                .setMessage("Le numéro de guichet est incorrect\nIl doit s'agir d'un nombre entre 1 et 54.")
                                .setPositiveButton("Fermer", null)
                                .show();
                        return false;
                    }
                }

            }
        }

        return true;
    }
}
