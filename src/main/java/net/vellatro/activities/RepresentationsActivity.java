/*
 * Lists the stored representations (Ticket objects from the application) as rows, each with a
 * control checkbox, a summary and action buttons, and drives the add, synchronise and delete-all
 * actions. onCreate loads the layout, registers the scan launcher, pings the control server on a
 * background thread when standalone or sharing, and wires the buttons. onResume rebuilds the rows
 * from app.getRepresentations(). The clickEnabled flag gates every click; it is set back to true
 * on resume, in onOperationDone and on failed connectivity checks. Row buttons report to this
 * activity, and onClick climbs from a clicked button to its row and calls confirmAction.
 */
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

public class RepresentationsActivity extends ActivityBase implements View.OnClickListener {
    public static final int DEFAULT_FLAG = 0;

    /**
     * Every launch in this class sends a ScanActivity intent with a requestCode extra of 1.
     * Results come back through the ScanResultCallback tagged 10.
     */
    public ActivityResultLauncher<Intent> scanLauncher;
    public LinearLayout containerLayout = null;
    public Button synchroButton = null;
    public Button addButton = null;
    /**
     * While false, onClick ignores every view. Only the add branch clears it.
     */
    public Boolean clickEnabled = true;
    /**
     * onResume reloads the representations once when this is true, then clears it.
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
                String postData = "pmt=" + URLEncoder.encode(Codec.encode((new Codec()).encrypt(this.app.getServerUid() + "_|_" + this.app.getServerPassword())), "UTF-8");
                String url = this.app.getControlUrl() + "/ping.php";
                new Thread(() -> {
                    // The app leaves client mode when the reply is anything other than exactly
                    // "OK", including a timeout. This call to setClientMode runs on the worker
                    // thread, not the UI thread.
                    if (!(AppUtils.postRequest(this.app.getTimeout(), url, postData).equals("OK"))) {
                        this.app.setClientMode(false);
                    }
                }).start();
            }
        } catch (Exception e) {
            e.getMessage();
        }
        // Keeps the display awake for as long as this activity's window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        containerLayout = findViewById(R.id.containerLayout);
        // Boutons
        findViewById(R.id.cancel_button).setOnClickListener(this);
        selectAllCheck = findViewById(R.id.select_all);
        selectAllCheck.setOnClickListener(this);
        findViewById(R.id.supprime_tout).setOnClickListener(this);
        synchroButton = findViewById(R.id.synchro_button);
        synchroButton.setOnClickListener(this);
        addButton = findViewById(R.id.add_button);
        addButton.setOnClickListener(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The rows are rebuilt from the current data first. The optional reload then runs, and the
        // flag is cleared after it so each request triggers a single reload.
        refreshList();
        clickEnabled = true;
        if (needsRefresh) loadRepresentations(false,false);
        needsRefresh = false;
    }
    
    @Override
    public final void onOperationDone(Boolean retour) {
        // Clicks are re-enabled whatever the retour value is.
        clickEnabled = true;
    }
    
    public final void refreshList() {
        // In synchro mode the synchro button replaces the add button. Each row also hides its
        // checkbox and gets no MàJ button.
        if (this.app.isSynchro()) {
            synchroButton.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.GONE);
        } else {
            synchroButton.setVisibility(View.GONE);
            addButton.setVisibility(View.VISIBLE);
        }
        // Each call clears the container and rebuilds every row, so repeated calls never duplicate
        // rows.
        containerLayout.removeAllViews();
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // allActive stays true when the list is empty, so select-all shows as ticked with no rows.
        boolean allActive = true;
        ArrayList<Ticket> representations = this.app.getRepresentations();
        for (Ticket representation : representations) {
            if (!representation.representationActive) allActive = false;
            RepresentationActionsView row = new RepresentationActionsView(this);
            row.checkBox = null;
            row.statusText = null;
            row.headerRow = null;
            row.footerRow = null;
            row.buttonRow = null;
            row.activity = this;
            row.application = this.app;
            row.representation = representation;
            row.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params;
            String[] dateParts;
            LinearLayout layout;
            String shortDate = "";
            TextView textView;
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 0);
            layout = new LinearLayout(this);
            layout.setLayoutParams(params);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            // The row is a vertical layout holding headerRow, which is horizontal. headerRow holds
            // footerRow (vertical, weight 1) and then buttonRow (vertical). footerRow holds the
            // status text and a horizontal line with the checkbox and the summary.
            row.headerRow = layout;
            row.addView(layout, params);
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            params.setMargins(0, 0, 0, 0);
            layout = new LinearLayout(this);
            layout.setLayoutParams(params);
            layout.setOrientation(LinearLayout.VERTICAL);
            row.footerRow = layout;
            row.headerRow.addView(layout, params);
            textView = new TextView(this);
            row.statusText = textView;
            // Date abrégée : 3 lettres du jour, jour, 4 caractères du mois, puis le reste
            dateParts = row.representation.date.split(" ");
            try {
                // substring throws when the first word is shorter than 3 characters or the third
                // shorter than 4; double spaces also give empty words. The catch then shows the
                // full date. Fewer than 3 words also fall back to the full date.
                if (dateParts.length >= 3) shortDate = dateParts[0].substring(0, 3) + " " + dateParts[1] + " " + dateParts[2].substring(0, 4) + "";
                for (int i = 3; i < dateParts.length; i++) shortDate += " " + dateParts[i];
                if (dateParts.length < 3) shortDate = row.representation.date;
            } catch (Exception e) {
                shortDate = row.representation.date;
            }
            row.statusText.setText(shortDate + "\n" + row.representation.remark);
            row.statusText.setTextColor(Color.GREEN);
            row.statusText.setTextSize(16.0f);
            row.footerRow.addView(row.statusText);
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 0);
            layout = new LinearLayout(this);
            layout.setLayoutParams(params);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            row.footerRow.addView(layout, params);
            CheckBox checkBox = new CheckBox(this);
            String label = "contrôle";
            // A control level of -1 gets an "illimité" suffix. With checkedOnline the label reads
            // "contrôle (illimité+photo)"; any other level leaves plain "contrôle".
            if (row.representation.controlLevel == -1) {
                label += " (illimité";
                if (row.representation.checkedOnline) label += "+photo";
                label += ")";
            }
            checkBox.setText(label);
            checkBox.setTextColor(Color.GREEN);
            checkBox.setTypeface(Typeface.DEFAULT_BOLD);
            checkBox.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            checkBox.setChecked(representation.representationActive);
            // The listener is attached after setChecked, so building the row does not fire it.
            // Later setChecked calls from select-all do fire it.
            checkBox.setOnCheckedChangeListener(new BadgeCheckListener(row,1));
            layout.addView(checkBox);
            row.checkBox = checkBox;
            // In synchro mode the box is hidden but still created and stored in row.checkBox.
            // Select-all can therefore call setChecked on every row without meeting a null.
            if (row.application.isSynchro()) checkBox.setVisibility(View.GONE);
            textView = new TextView(this);
            // The summary comes from the database and is passed whether the app is not standalone.
            // It is shown bold and coloured through HtmlUtils.fromHtml.
            textView.setText(HtmlUtils.fromHtml("<b><font color=\"#2f1dd\">" + row.application.getDatabase().getTicketSummary(row.representation, !row.application.isStandalone(), row.application) + "</font></b>"));
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 4, 0);
            layout.addView(textView, params);
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 0);
            layout = new LinearLayout(this);
            layout.setLayoutParams(params);
            layout.setOrientation(LinearLayout.VERTICAL);
            row.buttonRow = layout;
            row.headerRow.addView(layout, params);
            LinearLayout separator = new LinearLayout(this);
            LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
            separator.setBackgroundColor(Color.GREEN);
            separatorParams.setMargins(0, 5, 0, 5);
            separator.setLayoutParams(separatorParams);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(1, 1, 1, 1);
            row.setLayoutParams(layoutParams);
            // Suppr is always added, MàJ only outside synchro mode, and Exp only when standalone
            // or sharing. This activity is passed as the click listener, which sends these clicks
            // to the last branch of onClick.
            row.addActionButton(new Button(this),"Suppr",this);
            if (!row.application.isSynchro()) {
                row.addActionButton(new Button(this),"MàJ",this);
            }
            if ((row.application.isStandalone()) || (row.application.isSharing()))
                row.addActionButton(new Button(this),"Exp",this);
            row.addView(separator, separatorParams);
            containerLayout.addView(row, containerParams);
        }
        // Select-all ends up ticked only if every listed representation is active.
        selectAllCheck.setChecked(allActive);
    }

    @Override
    public void onClick(View view) {
        RepresentationActionsView row;
        if (clickEnabled) {
            int id = view.getId();
            if (id == R.id.cancel_button) { finish(); }
            else if (id == R.id.select_all) {
                // The box has already toggled when the click arrives, so isChecked gives the new
                // state. That state is pushed to every row's checkbox, and each change fires that
                // row's BadgeCheckListener.
                boolean checked = selectAllCheck.isChecked();
                int count = containerLayout.getChildCount();
                for (int i=0; i<count; i++) {
                    View child = containerLayout.getChildAt(i);
                    if (child instanceof RepresentationActionsView) {
                        row = (RepresentationActionsView) child;
                        row.checkBox.setChecked(checked);
                    }
                }
            }
            else if (id == R.id.supprime_tout) {
                // Deletion happens only through the DialogButtonListener tagged 0 on Oui. Non uses
                // a NoopClickListener.
                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Supprimer toutes les représentations ?")
                        .setMessage(HtmlUtils.fromHtml("Vous êtes sur le point de supprimer intégralement<br/>TOUTES LES REPRESENTATIONS<br/>et tous les billets associés."))
                        .setPositiveButton("Oui", new DialogButtonListener(this,0))
                        .setNegativeButton("Non", new NoopClickListener(6))
                        .show();
            }
            else if (id == R.id.synchro_button) {
                // Alerte si non connecté à un guichet
                if ((!this.app.pingServer()) && (!this.app.isStandalone())) {
                    String message;
                    if (this.app.getControlPort() == 80) {
                        message = "La douchette ne trouve pas le guichet N°" + this.app.getShortControlServer() + "\n" + "Vérifiez qu'il est bien allumé et que le réseau est OK";
                    } else {
                        message = "La n'est pas connectée à un guichet\nVérifiez sa configuration";
                    }
                    this.handler.post(new DispatchTask(this.app,message,11,false));
                    clickEnabled = true;
                    return;
                }
                // Client mode is switched on before the export starts. The progress view is titled
                // and reset to a maximum of 100.
                this.app.setClientMode(true);
                progress.title = "Export";
                if (progress.titleView != null) {
                    progress.titleView.setText("Export");
                }
                progress.setMax(100);
                progress.setActive(true);
                // The three counters are zeroed under stateLock before the DispatchTask tagged 17
                // starts on its own thread, so that task begins from zero. This branch leaves
                // clickEnabled as it was.
                synchronized (this.app.stateLock) {
                    this.app.sentCount = 0;
                    this.app.importedCount = 0;
                    this.app.rejectedCount = 0;
                }
                new Thread(new DispatchTask(this,this.progress,17,false)).start();
            }
            else if (id == R.id.add_button) {
                String message;
                // Saisie code représentation
                clickEnabled = false;
                // The offline message depends on the control port. Port 80 names the guichet, a
                // port above 1023 names the central scanner's host and port, and any other port
                // reports no Internet access. For example, 8080 gives the central-scanner text and
                // 443 gives the Wi-Fi text.
                if ((!this.app.pingServer()) && (!this.app.isStandalone()) && (!this.app.isSharing())) {
                    if (this.app.getControlPort() == 80) {
                        message = "La douchette ne trouve pas le guichet N°" + this.app.getShortControlServer() + "\n" + "Vérifiez qu'il est bien allumé et que le réseau est OK";
                    } else {
                        if (this.app.getControlPort() > 1023) {
                            message = "La douchette ne trouve pas la douch. centrale (" + this.app.getControlServer() + " " + this.app.getControlPort() + ")\n" + "Vérifiez qu'il est bien allumé et que le réseau est OK";
                        } else {
                            message = "La douchette n'arrive pas à accéder à Internet\nVérifiez la configuration WIFI";
                        }
                    }
                    this.handler.post(new DispatchTask(this.app,message,11,false));
                    clickEnabled = true;
                    return;
                }
                // The status is refreshed right before isServerOnline reads it.
                this.app.updateServerStatus();
                if (this.app.isServerOnline()) {
                    // Port 80 without standalone, or remote control, leads to
                    // InitialisationActivity2, but never while sharing. For example, port 80, not
                    // standalone and not sharing takes this path. Otherwise a non-client app asks
                    // for credentials, and a client app scans.
                    if ((((this.app.getControlPort() == 80) && !this.app.isStandalone()) || (this.app.isRemoteControl())) && !this.app.isSharing()) {
                        // Contrôle autonome sur annuaire guichet
                        this.app.setClientMode(true);
                        Intent intent = new Intent(getApplicationContext(), InitialisationActivity2.class);
                        startActivity(intent);
                    }
                    else if (!this.app.isClientMode()) {
                        LayoutInflater inflater = LayoutInflater.from(RepresentationsActivity.this);
                        View promptView = inflater.inflate(R.layout.prompt, null);
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setView(promptView);
                        EditText editPwd = promptView.findViewById(R.id.editAdminPwd);
                        EditText editEmail = promptView.findViewById(R.id.editEmail);
                        editEmail.setText(this.app.getServerUid());
                        editEmail.setVisibility(View.VISIBLE);
                        // The dialog cannot be dismissed by back or an outside tap, only by
                        // Valider (DialogClickHandler tagged 1) or Fermer. The email field is
                        // prefilled with the server uid.
                        builder.setCancelable(false)
                                .setPositiveButton("Valider", new DialogClickHandler(this,editPwd,editEmail,1))
                                .setNegativeButton("Fermer", new DialogButtonListener(this,1));
                        builder.create().show();
                    }
                    else {
                        // Scan QRCode / code-barre
                        Intent intent = new Intent(getApplicationContext(), ScanActivity.class);
                        intent.putExtra("requestCode", 1);
                        scanLauncher.launch(intent);
                    }
                } else {
                    // Offline, the app drops out of client mode and still opens the scanner.
                    this.app.setClientMode(false);
                    // Scan QRCode / code-barre
                    Intent intent = new Intent(getApplicationContext(), ScanActivity.class);
                    intent.putExtra("requestCode", 1);
                    scanLauncher.launch(intent);
                }
            }
            else {
                // actions par représentation
                if ((view instanceof Button) && (view.getParent() != null) &&
                    (view.getParent() instanceof LinearLayout) && (view.getParent().getParent() != null) &&
                    (view.getParent().getParent() instanceof LinearLayout) && (view.getParent().getParent().getParent() != null)
                    ) {
                    ViewParent parent = view.getParent().getParent().getParent();
                    if (parent instanceof RepresentationActionsView) {
                        row = (RepresentationActionsView) parent;
                        row.confirmAction((Button)view);
                    }
                }
            }
        }
    }
}
