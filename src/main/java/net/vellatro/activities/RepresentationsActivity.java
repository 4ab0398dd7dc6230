package net.vellatro.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.net.URLEncoder;
import java.util.ArrayList;

import net.vellatro.R;
import net.vellatro.classes.FApplication;

import unnamed.ActivityBase;
import unnamed.BadgeCheckListener;
import unnamed.NoopClickListener;
import unnamed.Codec;
import unnamed.DialogButtonListener;
import unnamed.DialogClickHandler;
import unnamed.AppUtils;
import unnamed.HtmlUtils;
import unnamed.DispatchTask;
import unnamed.RepresentationActionsView;
import unnamed.Ticket;
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;
import androidx.activity.result.ActivityResultLauncher;
import unnamed.ScanResultCallback;

/**
 * Lists the representations held by the app, one row each with control checkbox and action
 * buttons, plus synchro, add, select-all and delete-all controls.
 */
public class RepresentationsActivity extends ActivityBase implements View.OnClickListener {
    public static final int DEFAULT_FLAG = 0;

    public ActivityResultLauncher<Intent> scanLauncher;
    public LinearLayout containerLayout = null;
    public Button synchroButton = null;
    public Button addButton = null;
    /**
     * While false, onClick ignores every click. It is set back to true in onResume, in
     * onOperationDone and on each early return.
     */
    public Boolean clickEnabled = true;
    /**
     * Set when the list must be reloaded. onResume reloads once and then clears it.
     */
    public Boolean needsRefresh = false;
    public CheckBox selectAllCheck = null;
    public boolean isBusy = false;
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.representations);
            FApplication.setupInsets(this, R.id.rootREPRS);
            // Registered before the ping, so that a failing ping can't leave it unset.
            scanLauncher = registerForResult(new ScanResultCallback(10,this), new StartActivityForResult());

            // Connexion serveur
            if (this.app.isSharing() || this.app.isStandalone()) {
                // Uid and password are joined with "_|_", encrypted, encoded and URL-encoded as
                // the pmt form field. The request runs off the UI thread.
                String _data = "pmt=" + URLEncoder.encode(Codec.encode((new Codec()).encrypt(this.app.getServerUid() + "_|_" + this.app.getServerPassword())), "UTF-8");
                String _url = this.app.getControlUrl() + "/ping.php";
                new Thread(() -> {
                    // Any reply other than exactly "OK" turns client mode off.
                    if (!(AppUtils.postRequest(this.app.getTimeout(), _url, _data).equals("OK"))) {
                        this.app.setClientMode(false);
                    }
                }).start();
            }
        } catch (Exception e) {
            e.getMessage();
        }
        // The screen stays on for as long as this activity is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        containerLayout = findViewById(R.id.containerLayout);
        // Boutons
        ((Button) findViewById(R.id.cancel_button)).setOnClickListener(this);
        selectAllCheck = findViewById(R.id.select_all);
        selectAllCheck.setOnClickListener(this);
        ((Button) findViewById(R.id.supprime_tout)).setOnClickListener(this);
        synchroButton = findViewById(R.id.synchro_button);
        synchroButton.setOnClickListener(this);
        addButton = findViewById(R.id.add_button);
        addButton.setOnClickListener(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The rows are rebuilt on every resume. A full reload from loadRepresentations happens
        // only when needsRefresh is set.
        refreshList();
        clickEnabled = true;
        if (needsRefresh) loadRepresentations(false,false);
        needsRefresh = false;
    }
    
    @Override
    public final void onOperationDone(Boolean retour) {
        clickEnabled = true;
    }
    
    /**
     * Rebuilds every row from scratch. In synchro mode the synchro button replaces the add button
     * and the per-row checkboxes are hidden.
     */
    public final void refreshList() {
        if (this.app.isSynchro()) {
            synchroButton.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.GONE);
        } else {
            synchroButton.setVisibility(View.GONE);
            addButton.setVisibility(View.VISIBLE);
        }
        // Old rows are cleared first so that repeated resumes do not stack duplicate rows.
        containerLayout.removeAllViews();
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Select-all ends up checked only if every representation is active. An empty list leaves
        // it checked.
        boolean _sel = true;
        ArrayList<Ticket> _reprs = this.app.getRepresentations();
        for (Ticket _repr : _reprs) {
            if (!_repr.representationActive) _sel = false;
            RepresentationActionsView _rlo = new RepresentationActionsView(this);
            _rlo.checkBox = null;
            _rlo.statusText = null;
            _rlo.headerRow = null;
            _rlo.footerRow = null;
            _rlo.buttonRow = null;
            _rlo.activity = this;
            _rlo.application = this.app;
            _rlo.representation = _repr;
            _rlo.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams _llp;
            String[] _l_date;
            LinearLayout _ll;
            String _date = "";
            TextView _text;
            _llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            _llp.setMargins(0, 0, 0, 0);
            _ll = new LinearLayout(this);
            _ll.setLayoutParams(_llp);
            _ll.setOrientation(LinearLayout.HORIZONTAL);
            // Row tree: row > headerRow > (footerRow with weight 1, buttonRow). onClick walks
            // three parents up from a button to reach the row, so action buttons must sit in
            // buttonRow.
            _rlo.headerRow = _ll;
            _rlo.addView(_ll, _llp);
            _llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            _llp.setMargins(0, 0, 0, 0);
            _ll = new LinearLayout(this);
            _ll.setLayoutParams(_llp);
            _ll.setOrientation(LinearLayout.VERTICAL);
            _rlo.footerRow = _ll;
            _rlo.headerRow.addView(_ll, _llp);
            _text = new TextView(this);
            _rlo.statusText = _text;
            // Date abrégée : 3 lettres du jour, jour, 4 caractères du mois, puis le reste
            _l_date = _rlo.representation.date.split(" ");
            // If the first token is shorter than 3 characters or the third shorter than 4,
            // substring throws and the raw date is shown. Fewer than 3 tokens also shows the raw
            // date.
            try {
                if (_l_date.length >= 3) _date = _l_date[0].substring(0, 3) + " " + _l_date[1] + " " + _l_date[2].substring(0, 4) + "";
                for (int _i = 3; _i < _l_date.length; _i++) _date += " " + _l_date[_i];
                if (_l_date.length < 3) _date = _rlo.representation.date;
            } catch (Exception e) {
                _date = _rlo.representation.date;
            }
            _rlo.statusText.setText(_date + "\n" + _rlo.representation.remark);
            _rlo.statusText.setTextColor(Color.GREEN);
            _rlo.statusText.setTextSize(16.0f);
            _rlo.footerRow.addView(_rlo.statusText);
            _llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            _llp.setMargins(0, 0, 0, 0);
            _ll = new LinearLayout(this);
            _ll.setLayoutParams(_llp);
            _ll.setOrientation(LinearLayout.HORIZONTAL);
            _rlo.footerRow.addView(_ll, _llp);
            CheckBox _checkBox = new CheckBox(this);
            String _temp = "contrôle";
            // A controlLevel of -1 adds "(illimité)", or "(illimité+photo)" when checkedOnline is
            // set.
            if (_rlo.representation.controlLevel == -1) {
                _temp += " (illimité";
                if (_rlo.representation.checkedOnline) _temp += "+photo";
                _temp += ")";
            }
            _checkBox.setText(_temp);
            _checkBox.setTextColor(Color.GREEN);
            _checkBox.setTypeface(Typeface.DEFAULT_BOLD);
            _checkBox.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            _checkBox.setChecked(_repr.representationActive);
            // The listener is attached after setChecked, so setting the initial state does not
            // fire it.
            _checkBox.setOnCheckedChangeListener(new BadgeCheckListener(_rlo,1));
            _ll.addView(_checkBox);
            _rlo.checkBox = _checkBox;
            if (_rlo.application.isSynchro()) _checkBox.setVisibility(View.GONE);
            _text = new TextView(this);
            _text.setText(HtmlUtils.fromHtml("<b><font color=\"#2f1dd\">" + _rlo.application.getDatabase().getTicketSummary(_rlo.representation, !_rlo.application.isStandalone(), _rlo.application) + "</font></b>"));
            _llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            _llp.setMargins(0, 0, 4, 0);
            _ll.addView(_text, _llp);
            _llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            _llp.setMargins(0, 0, 0, 0);
            _ll = new LinearLayout(this);
            _ll.setLayoutParams(_llp);
            _ll.setOrientation(LinearLayout.VERTICAL);
            _rlo.buttonRow = _ll;
            _rlo.headerRow.addView(_ll, _llp);
            LinearLayout _separator1 = new LinearLayout(this);
            LinearLayout.LayoutParams _sep1Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
            _separator1.setBackgroundColor(Color.GREEN);
            _sep1Params.setMargins(0, 5, 0, 5);
            _separator1.setLayoutParams(_sep1Params);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(1, 1, 1, 1);
            _rlo.setLayoutParams(layoutParams);
            // Suppr is always added. MàJ is added only outside synchro mode, and Exp only when
            // standalone or sharing.
            _rlo.addActionButton(new Button(this),"Suppr",this);
            if (!_rlo.application.isSynchro()) {
                _rlo.addActionButton(new Button(this),"MàJ",this);
            }
            if ((_rlo.application.isStandalone()) || (_rlo.application.isSharing()))
                _rlo.addActionButton(new Button(this),"Exp",this);
            _rlo.addView(_separator1, _sep1Params);
            containerLayout.addView(_rlo, containerParams);
        }
        selectAllCheck.setChecked(_sel);
    }

    @Override
    public void onClick(View view) {
        RepresentationActionsView rlo;
        if (clickEnabled) {
            int _id = view.getId();
            if (_id == R.id.cancel_button) { finish(); }
            else if (_id == R.id.select_all) {
                // Each row checkbox whose state actually changes fires its own BadgeCheckListener.
                boolean _sel = selectAllCheck.isChecked();
                int _n = containerLayout.getChildCount();
                for (int _i=0; _i<_n; _i++) {
                    View _v = containerLayout.getChildAt(_i);
                    if (_v instanceof RepresentationActionsView) {
                        rlo = (RepresentationActionsView) _v;
                        rlo.checkBox.setChecked(_sel);
                    }
                }
            }
            else if (_id == R.id.supprime_tout) {
                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Supprimer toutes les représentations ?")
                        .setMessage(HtmlUtils.fromHtml("Vous êtes sur le point de supprimer intégralement<br/>TOUTES LES REPRESENTATIONS<br/>et tous les billets associés."))
                        .setPositiveButton("Oui", new DialogButtonListener(this,0))
                        .setNegativeButton("Non", new NoopClickListener(6))
                        .show();
            }
            else if (_id == R.id.synchro_button) {
                // Alerte si non connecté à un guichet
                if ((!this.app.pingServer()) && (!this.app.isStandalone())) {
                    String _temp;
                    // Port 80 selects the wording for a guichet server.
                    if (this.app.getControlPort() == 80) {
                        _temp = "La douchette ne trouve pas le guichet N°" + this.app.getShortControlServer() + "\n" + "Vérifiez qu'il est bien allumé et que le réseau est OK";
                    } else {
                        _temp = "La n'est pas connectée à un guichet\nVérifiez sa configuration";
                    }
                    this.handler.post(new DispatchTask(this.app,_temp,11,false));
                    clickEnabled = true;
                    return;
                }
                this.app.setClientMode(true);
                progress.title = "Export";
                if (progress.titleView != null) {
                    progress.titleView.setText("Export");
                }
                progress.setMax(100);
                progress.setActive(true);
                // The counters are reset under stateLock before the export thread starts, so
                // progress starts from zero.
                synchronized (this.app.stateLock) {
                    this.app.sentCount = 0;
                    this.app.importedCount = 0;
                    this.app.rejectedCount = 0;
                }
                // The export runs on a separate thread and reports through the progress object.
                new Thread(new DispatchTask(this,this.progress,17,false)).start();
            }
            else if (_id == R.id.add_button) {
                String _temp;
                // Saisie code représentation
                clickEnabled = false;
                // Port 80 gives the guichet message, ports above 1023 the central scanner message,
                // and any other port the Internet/WIFI message.
                if ((!this.app.pingServer()) && (!this.app.isStandalone()) && (!this.app.isSharing())) {
                    if (this.app.getControlPort() == 80) {
                        _temp = "La douchette ne trouve pas le guichet N°" + this.app.getShortControlServer() + "\n" + "Vérifiez qu'il est bien allumé et que le réseau est OK";
                    } else {
                        if (this.app.getControlPort() > 1023) {
                            _temp = "La douchette ne trouve pas la douch. centrale (" + this.app.getControlServer() + " " + this.app.getControlPort() + ")\n" + "Vérifiez qu'il est bien allumé et que le réseau est OK";
                        } else {
                            _temp = "La douchette n'arrive pas à accéder à Internet\nVérifiez la configuration WIFI";
                        }
                    }
                    this.handler.post(new DispatchTask(this.app,_temp,11,false));
                    // Clicks were disabled just above, so they must be re-enabled before
                    // returning.
                    clickEnabled = true;
                    return;
                }
                this.app.updateServerStatus();
                if (this.app.isServerOnline()) {
                    // With a guichet on port 80 outside standalone, or with remote control, the
                    // directory is initialised unless sharing is on.
                    if ((((this.app.getControlPort() == 80) && !this.app.isStandalone()) || (this.app.isRemoteControl())) && !this.app.isSharing()) {
                        // Contrôle autonome sur annuaire guichet
                        this.app.setClientMode(true);
                        Intent _i = new Intent(getApplicationContext(), InitialisationActivity2.class);
                        startActivity(_i);
                    }
                    else if (!this.app.isClientMode()) {
                        LayoutInflater li = LayoutInflater.from(RepresentationsActivity.this);
                        View _promptAdmin = li.inflate(R.layout.prompt, null);
                        AlertDialog.Builder adb = new AlertDialog.Builder(this);
                        adb.setView(_promptAdmin);
                        EditText editPwd = _promptAdmin.findViewById(R.id.editAdminPwd);
                        EditText editEmail = _promptAdmin.findViewById(R.id.editEmail);
                        editEmail.setText(this.app.getServerUid());
                        editEmail.setVisibility(View.VISIBLE);
                        adb.setCancelable(false)
                                .setPositiveButton("Valider", new DialogClickHandler(this,editPwd,editEmail,1))
                                .setNegativeButton("Fermer", new DialogButtonListener(this,1));
                        adb.create().show();
                    }
                    else {
                        // Scan QRCode / code-barre
                        Intent _i = new Intent(getApplicationContext(), ScanActivity.class);
                        _i.putExtra("requestCode", 1);
                        scanLauncher.launch(_i);
                    }
                } else {
                    this.app.setClientMode(false);
                    // Scan QRCode / code-barre
                    Intent _i = new Intent(getApplicationContext(), ScanActivity.class);
                    _i.putExtra("requestCode", 1);
                    scanLauncher.launch(_i);
                }
            }
            else {
                // actions par représentation
                if ((view instanceof Button) && (view.getParent() != null) &&
                    (view.getParent() instanceof LinearLayout) && (view.getParent().getParent() != null) &&
                    (view.getParent().getParent() instanceof LinearLayout) && (view.getParent().getParent().getParent() != null)
                    ) {
                    // Button > buttonRow > headerRow > row. Buttons that are not nested in this
                    // way fail the type check and are ignored.
                    ViewParent _v2 = view.getParent().getParent().getParent();
                    if (_v2 instanceof RepresentationActionsView) {
                        rlo = (RepresentationActionsView) _v2;
                        rlo.confirmAction((Button)view);
                    }
                }
            }
        }
    }
}
