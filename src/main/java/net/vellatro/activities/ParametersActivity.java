/*
 * Shows a settings screen that copies the persisted settings held by the application object into
 * checkboxes, text fields and a colour spinner, and hands saving to a confirmation dialog.
 * onCreate binds each view by id and fills it from an FApplication getter. Several checkboxes get
 * a CheckChangeListener built with this activity and an index from 0 to 7, so one listener class
 * can tell the boxes apart. The view fields are public, so objects handed this activity, such as
 * those listeners, can read them. The Save button opens a Yes/No dialog, and back navigation goes
 * through a BackCallback tagged 4.
 */
package net.vellatro.activities;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import net.vellatro.R;
import net.vellatro.classes.FApplication;

import unnamed.BackCallback;
import unnamed.AppActivity;
import unnamed.CheckChangeListener;
import unnamed.AppUtils;
import unnamed.SaveDialogListener;

public class ParametersActivity extends AppActivity implements View.OnClickListener {
    public static final int DEFAULT_FLAG = 0;

    public EditText identEdit = null;
    public CheckBox autonomeCheck = null;
    public CheckBox maitresseCheck = null;
    public CheckBox partageCheck = null;
    public CheckBox internetCheck = null;
    public CheckBox manualInputCheck = null;
    public CheckBox synchroCheck = null;
    public CheckBox opticonCheck = null;
    public CheckBox cancelLastCheck = null;
    public CheckBox exitModeCheck = null;
    public CheckBox countModeCheck = null;
    public CheckBox countExitModeCheck = null;
    public CheckBox badgeModeCheck = null;
    public CheckBox forceBadgeModeCheck = null;
    public CheckBox keepAliveCheck = null;

    public EditText ipControlEdit = null;
    public EditText portControlEdit = null;
    public EditText timeoutEdit = null;
    public EditText deltaSynchroEdit = null;
    public EditText sortiesEdit = null;
    public EditText serverUrlEdit = null;
    public EditText toolsUrlEdit = null;
    public EditText serverUidEdit = null;

    public Spinner badColorSpinner = null;
    public FApplication app = null;

    public ParametersActivity() {
        new Handler(Looper.getMainLooper());
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parameters);
        this.app = (FApplication) getApplication();
        FApplication.setupInsets(this, R.id.rootPMT);
        // Load saved parameters
        identEdit = findViewById(R.id.editIdent);
        identEdit.setText(this.app.getIdent());
        findViewById(R.id.buttonSave).setOnClickListener(this);
        autonomeCheck = findViewById(R.id.checkAutonome);
        // Standalone and sharing are both shown through this one box: it starts ticked if either
        // flag is set.
        autonomeCheck.setChecked(this.app.isStandalone() || this.app.isSharing());
        autonomeCheck.setOnCheckedChangeListener(new CheckChangeListener(this,0));
        maitresseCheck = findViewById(R.id.checkMaitresse);
        maitresseCheck.setChecked(this.app.isMaster());
        // The master box starts hidden and is shown only by the block below. Its listener index is
        // 1.
        maitresseCheck.setVisibility(View.GONE);
        maitresseCheck.setOnCheckedChangeListener(new CheckChangeListener(this,1));
        partageCheck = findViewById(R.id.checkPartage);
        partageCheck.setChecked(this.app.isSharing());
        partageCheck.setOnCheckedChangeListener(new CheckChangeListener(this,2));
        partageCheck.setVisibility(View.GONE);
        // This visibility choice runs only here, once, from the flags as they were when the screen
        // opened. The two sub-options are visible exactly when the autonomous box started ticked.
        if (this.app.isStandalone() || this.app.isSharing()) {
            maitresseCheck.setVisibility(View.VISIBLE);
            partageCheck.setVisibility(View.VISIBLE);
        }
        internetCheck = findViewById(R.id.checkInternet);
        boolean internet;
        // The internet flag is read as a field while holding app.stateLock, the same lock
        // RepresentationsActivity takes around the shared counters, instead of through a getter.
        synchronized (this.app.stateLock) { internet = this.app.internet; }
        internetCheck.setChecked(internet);
        keepAliveCheck = findViewById(R.id.keepAlive);
        keepAliveCheck.setChecked(this.app.isKeepAlive());
        cancelLastCheck = findViewById(R.id.annuleDernier);
        cancelLastCheck.setChecked(this.app.isAnnuleDernier());
        exitModeCheck = findViewById(R.id.modeSortie);
        exitModeCheck.setChecked(this.app.isModeSortie());
        countModeCheck = findViewById(R.id.modeComptage);
        countModeCheck.setChecked(this.app.isModeComptage());
        countExitModeCheck = findViewById(R.id.modeComptageE);
        countExitModeCheck.setChecked(this.app.isModeComptageDouble());
        badgeModeCheck = findViewById(R.id.modeBadge);
        badgeModeCheck.setChecked(this.app.isModeBadge());
        forceBadgeModeCheck = findViewById(R.id.modeBadgeForce);
        forceBadgeModeCheck.setChecked(this.app.isModeBadgeForce());
        // These listeners are attached only after every setChecked call above. setChecked fires an
        // attached OnCheckedChangeListener, so attaching them earlier would trigger them while the
        // saved values are only being loaded. Box 0 and box 2 follow the same order.
        exitModeCheck.setOnCheckedChangeListener(new CheckChangeListener(this,3));
        countModeCheck.setOnCheckedChangeListener(new CheckChangeListener(this,4));
        countExitModeCheck.setOnCheckedChangeListener(new CheckChangeListener(this,5));
        badgeModeCheck.setOnCheckedChangeListener(new CheckChangeListener(this,6));
        forceBadgeModeCheck.setOnCheckedChangeListener(new CheckChangeListener(this,7));
        manualInputCheck = findViewById(R.id.saisieManuelle);
        manualInputCheck.setChecked(this.app.isSaisieManuelle());
        synchroCheck = findViewById(R.id.synchro);
        synchroCheck.setChecked(this.app.isSynchro());
        opticonCheck = findViewById(R.id.isOpticon);
        opticonCheck.setChecked(this.app.isOpticon());
        ipControlEdit = findViewById(R.id.editIPControl);
        ipControlEdit.setText(this.app.getControlServer());
        portControlEdit = findViewById(R.id.editPortControl);
        // Concatenating with "" turns the int into text. Passing a bare int to setText would be
        // read as a string resource id.
        portControlEdit.setText("" + this.app.getControlPort());
        timeoutEdit = findViewById(R.id.editTimeout);
        timeoutEdit.setText("" + this.app.getTimeout());
        deltaSynchroEdit = findViewById(R.id.editDeltaSynchro);
        deltaSynchroEdit.setText("" + this.app.getDeltaSync());
        sortiesEdit = findViewById(R.id.editSorties);
        sortiesEdit.setText("" + this.app.getNbSorties());
        badColorSpinner = findViewById(R.id.badcolor);
        // A selection of -1 means no palette match. The loop checks the first 11 entries of
        // AppUtils.palette for exact equality and stops at the first hit. For example, a saved
        // colour equal to palette[3] selects index 3. A colour absent from those entries leaves
        // the spinner on its default item.
        int selection = -1, color = this.app.getBadColor();
        for (int index = 0; index < 11; index++) {
            if (AppUtils.palette[index] == color) {
                selection = index;
                break;
            }
        }
        if (selection >= 0)
            badColorSpinner.setSelection(selection);
        serverUrlEdit = findViewById(R.id.editURLServeur);
        serverUrlEdit.setText(this.app.getServerUrl());
        toolsUrlEdit = findViewById(R.id.editURLTools);
        toolsUrlEdit.setText(this.app.getToolsUrl());
        serverUidEdit = findViewById(R.id.editUIDServeur);
        serverUidEdit.setText(this.app.getServerUid());
        
        // Bouton retour
        BackCallback callback = new BackCallback(this,4);
        // The back press is routed to a BackCallback tagged 4 and bound to this activity's
        // lifecycle.
        getBackDispatcher().addCallback(this, callback);
    }

    @Override
    public void onClick(View v) {
        // The save button is the only view in this file given this activity as its click listener.
        if (v.getId() == R.id.buttonSave) showSaveDialog();
    }

    public final void showSaveDialog() {
        // This method writes nothing itself. The user's choice goes to a SaveDialogListener tagged
        // 1 for Oui or 0 for Non.
        new AlertDialog.Builder(this)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setTitle("Enregistrer les paramètres ?")
            .setMessage("En cliquant sur Oui\nles anciens paramètres seront écrasés.")
            .setPositiveButton("Oui", new SaveDialogListener(this,1))
            .setNegativeButton("Non", new SaveDialogListener(this,0))
            .show();
    }
}
