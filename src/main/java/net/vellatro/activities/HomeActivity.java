/*
 * Runs the home screen of a ticket-scanning device. onCreate prepares the shared app object
 * (database, parameters, sounds, version info) and may start the TCP server service. onResume
 * rebuilds the views and the mode text from that state, and onClick sends each button to another
 * screen or toggles a QR code panel. The activity observes the shared Analytics.events holder for
 * its whole life and stops a running server service in onDestroy. The button fields stay null
 * until initViews runs from onResume, so setButtonsEnabled and the visibility code must come after
 * it.
 */
package net.vellatro.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Date;
import java.util.HashMap;

import net.vellatro.R;
import net.vellatro.classes.FApplication;
import net.vellatro.classes.TCPServerService;

import unnamed.ActivityLifecycleObserver;
import unnamed.Analytics;
import unnamed.AppUtils;
import unnamed.BackCallback;
import com.google.zxing.BarcodeFormat;
import unnamed.BaseActivity;
import com.google.zxing.common.BitMatrix;
import unnamed.CodeMatrixWriter;
import unnamed.Diagnostics;
import unnamed.ActionDialogClickHandler;
import unnamed.DialogShowListener;
import unnamed.HtmlUtils;
import unnamed.LifecycleBoundObserver;
import androidx.lifecycle.Lifecycle;
import unnamed.NetworkStateCallback;
import unnamed.NoopClickListener;
import unnamed.ObserverEntry;
import unnamed.ObserverMap;
import androidx.core.content.pm.PackageInfoCompat;
import androidx.core.content.ContextCompat;
import unnamed.TicketDatabase;
import unnamed.ValueHolder;
import unnamed.ValueListener;
import com.google.zxing.WriterException;

public class HomeActivity extends BaseActivity implements View.OnClickListener {
    public static final int INITIAL_STATE = 0;
    /**
     * Each button field starts null and is assigned by initViews, which onResume calls; any code
     * that touches them before the first onResume would dereference null.
     */
    public Button initButton = null;
    public Button resetButton = null;
    public Button importBadgesButton = null;
    public Button startButton = null;
    public Button sortiesButton = null;
    public Button pingButton = null;
    public TextView versionTextView;
    public TextView modeTextView;
    public TextView infoTextView;
    public TextView qrCodeTextView;
    public Button qrButton;
    /**
     * One observer instance serves the activity's whole life: it is registered on Analytics.events
     * in onCreate and removed by the same reference in onDestroy, so the removal matches the
     * registration.
     */
    public final ActivityLifecycleObserver lifecycleObserver = new ActivityLifecycleObserver(INITIAL_STATE, this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Observer la valeur partagée tant que l'activité n'est pas détruite
        ValueHolder holder = Analytics.events;
        ActivityLifecycleObserver observer = lifecycleObserver;
        ValueHolder.assertMainThread("observe");
        // Once the lifecycle is DESTROYED, nothing is registered; the whole block is skipped,
        // including the lifecycle registration.
        if (lifecycleRegistry.state != Lifecycle.State.DESTROYED) {
            LifecycleBoundObserver boundObserver = new LifecycleBoundObserver(holder, this, observer);
            ObserverMap observers = holder.observers;
            // Acts as put-if-absent on the holder's linked observer map: an existing entry keeps
            // its wrapper, otherwise a new entry is appended at the end and size grows by one.
            ObserverEntry entry = observers.getEntry(observer);
            Object existing;
            if (entry != null) {
                existing = entry.value;
            } else {
                ObserverEntry newEntry = new ObserverEntry(observer, boundObserver);
                observers.size++;
                ObserverEntry last = observers.end;
                // In an empty list the new entry becomes both start and end; otherwise it is
                // linked after the current end, so insertion order is kept.
                if (last == null) {
                    observers.start = newEntry;
                    observers.end = newEntry;
                } else {
                    last.next = newEntry;
                    newEntry.previous = last;
                    observers.end = newEntry;
                }
                existing = null;
            }
            ValueListener wrapper = (ValueListener) existing;
            // The same observer already registered through another lifecycle owner is rejected,
            // and the method returns before the layout is set.
            if (wrapper != null && !wrapper.isAttachedTo(this)) {
                Diagnostics.fail("Cannot add the same observer with different lifecycles");
                return;
            }
            // Only a newly stored wrapper is added to the lifecycle registry, so a repeat call
            // with this same owner adds nothing a second time.
            if (wrapper == null) {
                lifecycleRegistry.addObserver(boundObserver);
            }
        }

        setContentView(R.layout.home);
        // Comes after setContentView because it is given the id of a view inside the home layout.
        FApplication.setupInsets(this, R.id.rootHome);

        // The new database is published under app.stateLock so other threads reading
        // app.database see this instance. It is opened only afterwards.
        TicketDatabase database = new TicketDatabase(this);
        synchronized (app.stateLock) {
            app.database = database;
        }
        // A failure to open is caught and dropped, so startup carries on with parameters and
        // sounds either way.
        try {
            app.getDatabase().openDatabase();
        } catch (Exception e) {
            e.getMessage();
        }

        app.loadParameters();

        // Up to five sounds can play at the same time.
        app.soundPool = new SoundPool.Builder()
                .setMaxStreams(5)
                .build();
        // Keys 1, 2 and 3 map to the ids that load returns for the ok, nok and okj clips, each
        // loaded with priority 1.
        app.soundIds = new HashMap<>();
        app.soundIds.put(1, app.soundPool.load(app, R.raw.ok, 1));
        app.soundIds.put(2, app.soundPool.load(app, R.raw.nok, 1));
        app.soundIds.put(3, app.soundPool.load(app, R.raw.okj, 1));
        app.getDatabase().purgeOrphanTickets();

        // The server runs only on a master that has a local IP. API 26 and later start it through
        // ContextCompat.startForegroundService; older versions use plain startService.
        if (app.isMaster() && AppUtils.getLocalIpAddress() != null) {
            Intent serviceIntent = new Intent(app, TCPServerService.class);
            serviceIntent.setAction(TCPServerService.ACTION_START);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ContextCompat.startForegroundService(this, serviceIntent);
            } else {
                startService(serviceIntent);
            }
        }
        try {
            // Version name and code come from this package's own info; any lookup failure leaves
            // the earlier app.versionName and app.versionCode in place.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            app.versionName = pInfo.versionName;
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // From API 28 the long version code is read through PackageInfoCompat, while older
            // releases use the int field; the cast to int keeps only the low 32 bits of the long
            // value.
            long versionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                    ? PackageInfoCompat.getLongVersionCode(packageInfo)
                    : packageInfo.versionCode;
            app.versionCode = (int) versionCode;
        } catch (Exception e) {
        }
        // The platform's HttpURLConnection reads the http.keepAlive system property, so the
        // setting affects connections opened after this point in the process.
        System.setProperty("http.keepAlive", app.isKeepAlive() ? "true" : "false");
        // Registered with this activity as lifecycle owner, so the dispatcher enables it while the
        // activity is started and drops it on destroy.
        getOnBackPressedDispatcher().addCallback(this, new BackCallback(this, 3));

        // The limit is 3600000 ms per hour times 12, which is 43,200,000 ms and fits in an int.
        // Example: an import 13 hours ago gives 46,800,000 ms, above the limit, so the reminder
        // shows. It only applies to a connected client that is not in badge or sortie mode, not
        // standalone and not sharing.
        if (app.isClientMode() && !app.isStandalone() && !app.isModeBadge() && !app.isModeSortie() && !app.isSharing() && (new Date().getTime() - app.getLastImport()) > 3600000 * 12) {
            // Dernier import trop ancien
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("Importation des tickets")
                    .setCancelable(false)
                    .setMessage(HtmlUtils.fromHtml("Vous n'avez pas importé les tickets récemment.<b><br/><br/><font color=\"#FF6666\">POUR LE FAIRE :</font></b><br/>Bouton <font color=\"#FF6666\">Gérer les contrôles</font><br/>- Supprimez les représentations<br/>Bouton <font color=\"#FF6666\">Ajouter une représentation</font><br/>- Cochez les représentations à importer et cliquez sur <font color=\"#FF6666\">Ajouter</font>"))
                    .setPositiveButton("Ok", new NoopClickListener(2))
                    .show();
        }

        // Both the literal NONE and an empty identifier count as unset.
        if (app.getIdent().equals("NONE") || app.getIdent().isEmpty()) {
            // Identifiant non configuré
            EditText nameEditText = new EditText(this);
            GradientDrawable inputBackground = new GradientDrawable();
            inputBackground.setShape(GradientDrawable.RECTANGLE);
            inputBackground.setColor(Color.WHITE);
            inputBackground.setCornerRadius(30f);
            nameEditText.setBackground(inputBackground);
            nameEditText.setHint("Votre prénom ou un identifiant unique");
            nameEditText.setTextColor(Color.BLACK);
            nameEditText.setHintTextColor(Color.GRAY);
            // The name is capped at 30 characters while it is typed.
            nameEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
            // The dialog cannot be cancelled, so it closes only through its Ok button, whose
            // handler receives the edit field.
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("Nommez cette douchette")
                    .setCancelable(false)
                    .setMessage(HtmlUtils.fromHtml(""))
                    .setView(nameEditText)
                    .setPositiveButton("Ok", new ActionDialogClickHandler(this, nameEditText, 0))
                    .show();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The server is stopped only when TCPServerService.running is 1, so a second stop is never sent
        // to a stopped service.
        Analytics.events.removeObserver(lifecycleObserver);
        if (TCPServerService.running.get() == 1) {
            Intent serviceIntent = new Intent(this, TCPServerService.class);
            serviceIntent.setAction(TCPServerService.ACTION_STOP);
            startService(serviceIntent);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The SSID is cleared under app.stateLock, the same lock used when the database was
        // published, before the network callback is set up again; below API 31 nothing in this
        // method refills it.
        synchronized (app.stateLock) {
            app.ssid = "";
        }
        // Network tracking is only redone on API 31 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            app.connectivityManager = FApplication.instance.getSystemService(ConnectivityManager.class);
            // A callback left from an earlier resume is unregistered first; any exception there is
            // ignored, and the field is then replaced by a new NetworkStateCallback.
            if (app.networkCallback != null) {
                try {
                    app.connectivityManager.unregisterNetworkCallback(app.networkCallback);
                    app.networkCallback = null;
                } catch (Exception e) {
                    //Ne fait rien
                }
            }
            // Suivi des changements du réseau WiFi
            NetworkRequest.Builder networkRequestBuilder = new NetworkRequest.Builder();
            // Only WiFi transport is requested, so the callback deals with WiFi networks.
            networkRequestBuilder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            app.networkRequest = networkRequestBuilder.build();
            app.networkCallback = new NetworkStateCallback(app);
            try {
                app.connectivityManager.requestNetwork(app.networkRequest, app.networkCallback);
                app.connectivityManager.registerNetworkCallback(app.networkRequest, app.networkCallback);
            } catch (Exception e) {
                //Ne fait rien
            }
            // Waits on the UI thread for the SSID to be filled: 100 ms, then 300 ms more if it is
            // still empty, so at most 400 ms before the views are built. An interrupt ends the
            // wait early.
            try {
                if (app.getSsid().isEmpty()) {
                    Thread.sleep(100);
                }
                // si encore vide attendre un peu
                if (app.getSsid().isEmpty()) {
                    Thread.sleep(300);
                }
            } catch (InterruptedException e) {
            }
        }
        // initViews assigns every button field, so it must run before setButtonsEnabled and the
        // visibility changes below.
        initViews();

        setButtonsEnabled(true);
        // Badge mode always shows the start button; otherwise the button needs stored
        // representations and no synchro mode.
        if (app.isModeBadge()) {
            startButton.setVisibility(View.VISIBLE);
        } else if (app.hasRepresentations() && !app.isSynchro()) {
            startButton.setVisibility(View.VISIBLE);
            startButton.setText(app.hasRepresentations() ? "Contrôler" : "Contrôles COVID");
        } else {
            startButton.setVisibility(View.GONE);
        }
        // Both counting modes show the second button, labelled Comptage sorties for simple
        // counting and Comptage entrées for double counting.
        if (app.isModeComptage() || app.isModeComptageDouble()) {
            sortiesButton.setText(app.isModeComptage() ? "Comptage sorties" : "Comptage entrées");
            sortiesButton.setVisibility(View.VISIBLE);
        } else {
            sortiesButton.setVisibility(View.GONE);
        }
        // A failure while building the status HTML is caught, and the previous text stays in
        // place.
        try {
            infoTextView.setText(HtmlUtils.fromHtml(app.getStatusHtml()));
        } catch (Exception e) {
            e.getMessage();
        }

        // This overrides the ping visibility that initViews just chose, so after a resume only the
        // standalone flag decides it.
        if (!app.isStandalone()) {
            pingButton.setVisibility(View.VISIBLE);
        } else {
            pingButton.setVisibility(View.GONE);
        }
        // A stored last code is handled once: pingServeur reopens the ping dialog, and any
        // non-empty code is cleared so the next resume does not repeat it.
        if (!app.getLastCode().equals("")) {
            if (app.getLastCode().equals("pingServeur")) {
                app.showPingDialog(this, pingButton);
            }
            app.setLastCode("");
        }
        // Matches initViews hiding the QR image, so the toggle in onClick starts from the closed
        // state.
        qrButton.setText("QR CODE");
    }

    @Override
    public final void setButtonsEnabled(Boolean enabled) {
        // Only these four buttons follow the flag; the import badges, ping and QR buttons keep
        // their state.
        initButton.setEnabled(enabled);
        resetButton.setEnabled(enabled);
        startButton.setEnabled(enabled);
        sortiesButton.setEnabled(enabled);
    }

    /**
     * Runs on every resume. It looks the views up again, reattaches this activity as click
     * listener, hides the QR panel and recomputes the mode text. It is synchronized on the
     * activity, so two calls cannot interleave.
     */
    public final synchronized void initViews() {
        initButton = findViewById(R.id.init_button);
        initButton.setOnClickListener(this);
        initButton.setVisibility(View.VISIBLE);
        resetButton = findViewById(R.id.reset_button);
        resetButton.setOnClickListener(this);
        resetButton.setVisibility(app.isModeBadge() ? View.GONE : View.VISIBLE);
        importBadgesButton = findViewById(R.id.importbadges_button);
        importBadgesButton.setOnClickListener(this);
        importBadgesButton.setVisibility(app.isModeBadge() ? View.VISIBLE : View.GONE);
        startButton = findViewById(R.id.start_button);
        startButton.setOnClickListener(this);
        sortiesButton = findViewById(R.id.sorties_button);
        sortiesButton.setOnClickListener(this);
        pingButton = findViewById(R.id.ping_button);
        pingButton.setOnClickListener(this);
        qrButton = findViewById(R.id.qr_button);
        qrButton.setOnClickListener(this);
        qrButton.setVisibility(View.GONE);
        versionTextView = findViewById(R.id.version_textView);
        versionTextView.setText(HtmlUtils.fromHtml(app.versionName + "<br/>" + app.getIdent()));
        modeTextView = findViewById(R.id.infos_textMode);
        qrCodeTextView = findViewById(R.id.infos_QRCode);
        infoTextView = findViewById(R.id.infos_textView);
        infoTextView.setMovementMethod(new ScrollingMovementMethod());
        infoTextView.setVisibility(View.VISIBLE);
        ImageView qrImageView = findViewById(R.id.imageViewQRCode);
        qrImageView.setVisibility(View.GONE);
        qrCodeTextView.setVisibility(View.GONE);

        // The SSID is read once and appended only when it is non-empty.
        String wifiSsid = app.readSsid();
        String txt = "Mode autonome";
        // This branch covers standalone, sharing and a port of zero or less. Sharing shows the
        // shared server as plain text. A master shows its address and port, with the QR button,
        // only when the service state is 1 and a local IP exists; otherwise it shows a red
        // warning. Any other device keeps Mode autonome.
        if (app.isStandalone() || app.isSharing() || app.getControlPort() <= 0) {
            if (app.isSharing()) {
                pingButton.setVisibility(View.VISIBLE);
                txt = "Mode autonome\nPartage des contrôles via " + app.getControlServer();
                modeTextView.setText(txt);
            } else {
                pingButton.setVisibility(View.GONE);
                int serviceState = TCPServerService.running.get();
                if (app.isMaster()) {
                    String masterIp = AppUtils.getLocalIpAddress();
                    if (serviceState == 1 && masterIp != null) {
                        txt = "Centrale " + masterIp + " : " + app.getControlPort();
                        qrButton.setVisibility(View.VISIBLE);
                    } else if (masterIp == null) {
                        txt = "Centrale <span style='color:#DD2222;'>PAS D'ADRESSE LOCALE</span><br/>Vérifiez l'accès au réseau et redémarrez l'application.";
                    } else {
                        txt = "Centrale <span style='color:#DD2222;'>SERVICE NON DÉMARRÉ</span><br/>Vérifiez l'accès au réseau et redémarrez l'application.";
                    }
                }
                // Uses an HTML line break because this text goes through fromHtml, while the
                // plain-text branches use a newline.
                if (!wifiSsid.isEmpty()) {
                    txt += "<br/>WiFi : " + wifiSsid;
                }
                modeTextView.setText(HtmlUtils.fromHtml(txt));
            }
        } else {
            pingButton.setVisibility(View.VISIBLE);
            // Ports above 1023 show server and port, lower ones the short server form; for
            // example, port 1024 gives the first text and port 80 the second.
            if (app.getControlPort() > 1023) {
                txt = "Reliée à la douch. " + app.getControlServer() + " : " + app.getControlPort();
            } else {
                txt = "Reliée au guichet N°" + app.getShortControlServer();
            }
            if (!wifiSsid.isEmpty()) {
                txt += "\nWiFi : " + wifiSsid;
            }
            modeTextView.setText(txt);
        }
    }

    @Override
    public void onClick(View v) {
        // All four main buttons are disabled first, so further taps on them do nothing until
        // onResume or the QR branch enables them again.
        setButtonsEnabled(false);
        Intent intent;
        switch (v.getId()) {
            case R.id.init_button:
                intent = new Intent(getApplicationContext(), SimpleConfigurationActivity.class);
                startActivity(intent);
                break;
            case R.id.reset_button:
                intent = new Intent(getApplicationContext(), RepresentationsActivity.class);
                startActivity(intent);
                break;
            case R.id.start_button:
                // ScanActivity starts only when representations are stored or the device is in
                // badge mode.
                if (app.hasRepresentations() || app.isModeBadge()) {
                    intent = new Intent(getApplicationContext(), ScanActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.qr_button:
                ImageView qrImageView = findViewById(R.id.imageViewQRCode);
                // The image view's visibility serves as the toggle state: hidden means open the QR
                // panel, visible means close it.
                if (qrImageView.getVisibility() == View.GONE) {
                    qrImageView.setVisibility(View.VISIBLE);
                    infoTextView.setVisibility(View.GONE);
                    resetButton.setVisibility(View.GONE);
                    qrCodeTextView.setVisibility(View.VISIBLE);
                    qrButton.setText("<< RETOUR");
                    // The payload is a pipe-separated record holding the local IP, the SSID and
                    // the control port.
                    String txt = "PMTSFTK|IP=" + AppUtils.getLocalIpAddress() + "|SSID=" + app.readSsid() + "|PORT=" + app.getControlPort();
                    BitMatrix bm;
                    try {
                        bm = new CodeMatrixWriter(8).encode(txt, BarcodeFormat.QR_CODE);
                    } catch (WriterException e) {
                        e.printStackTrace();
                        setButtonsEnabled(true);
                        return;
                    }
                    int width = bm.getWidth();
                    int height = bm.getHeight();
                    // Each matrix module becomes one pixel, black when set and white otherwise;
                    // RGB_565 is enough for two colours.
                    Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                    for (int x = 0; x < width; x++) {
                        for (int y = 0; y < height; y++) {
                            bmp.setPixel(x, y, bm.get(x, y) ? Color.BLACK : Color.WHITE);
                        }
                    }
                    qrImageView.setImageBitmap(bmp);
                } else {
                    qrImageView.setVisibility(View.GONE);
                    infoTextView.setVisibility(View.VISIBLE);
                    resetButton.setVisibility(View.VISIBLE);
                    qrCodeTextView.setVisibility(View.GONE);
                    qrButton.setText("QR CODE");
                }
                // Re-enabled here because the QR toggle stays on this screen, so onResume does not
                // run.
                setButtonsEnabled(true);
                break;
            case R.id.sorties_button:
                intent = new Intent(getApplicationContext(), SortiesActivity.class);
                startActivity(intent);
                break;
            case R.id.ping_button:
                app.showPingDialog(this, pingButton);
                break;
            case R.id.importbadges_button:
                intent = new Intent(getApplicationContext(), BadgesTicketsActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * When a connected client still has pending tickets, a send dialog is shown, whose button
     * finishes once they are sent. Otherwise currentActivity is cleared and finish() is called.
     */
    public final void sendOfflineTicketsAndFinish() {
        if (!app.isStandalone()) {
            if (app.isClientMode()) {
                // Pending tickets are counted for the current badge mode; only a connected client
                // with at least one pending ticket gets the send dialog.
                int count = app.getDatabase().countPending(app.isModeBadge());
                if (count > 0) {
                    setButtonsEnabled(false);
                    AlertDialog dialogSendTickets = new AlertDialog.Builder(this)
                            .setMessage("ENVOI AU SERVEUR DES BILLETS CONTRÔLÉS EN MODE DÉCONNECTÉ")
                            .setCancelable(false)
                            .setPositiveButton("Veuillez patienter...", new ActionDialogClickHandler(this, this, 1))
                            .create();
                    // The show listener is set before show so that it runs when the dialog
                    // appears; meanwhile the buttons stay disabled and the method returns without
                    // finishing.
                    dialogSendTickets.setOnShowListener(new DialogShowListener(this, this, dialogSendTickets));
                    dialogSendTickets.show();
                    return;
                }
            }
        }
        // When there is nothing to send, currentActivity is cleared before finish().
        app.currentActivity = null;
        finish();
    }
}
