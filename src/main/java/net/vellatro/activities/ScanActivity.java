/*
 * Runs the ticket and badge control screen. It shows either a camera preview or a laser input
 * field, and processScan takes each decoded code as a Ticket. processScan judges the ticket
 * against the active representations, the current mode and a remote lookup, then colours the
 * screen, plays a sound and writes a message through setStatusColor and statusText. onCreate wires
 * the views and starts an asynchronous camera provider future that leads to setupCamera;
 * startCamera, stopCamera and unbindCamera then bind and release the use cases as the screen moves
 * between scanning, photo and result panels. The same activity serves as a picker returning one
 * ticket and as a Wi-Fi setup reader, with shared flags such as awaitingResult, photoPending and
 * resultShowing deciding which handlers act.
 */
package net.vellatro.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.hardware.camera2.CaptureRequest;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Range;
import android.util.Size;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.camera.view.PreviewView;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.vellatro.R;
import net.vellatro.classes.CustomKeyboardView;
import net.vellatro.classes.FApplication;

import unnamed.AnalysisConfig;
import unnamed.ApiUtils;
import unnamed.AppUtils;
import unnamed.AspectRatioSetting;
import unnamed.BackCallback;
import unnamed.SyncRunnable;
import unnamed.BarcodeOptions;
import unnamed.BarcodeScannerClient;
import unnamed.BaseActivity;
import unnamed.CameraBinding;
import unnamed.CameraProviderHolder;
import unnamed.CaptureKeys;
import unnamed.CaptureOption;
import unnamed.ChainedCallback;
import unnamed.ChainingFuture;
import unnamed.NoopClickListener;
import unnamed.Codec;
import unnamed.ComponentHolder;
import unnamed.ComponentProvider;
import unnamed.ConfigKey;
import unnamed.ConfigKeys;
import unnamed.ConfigSource;
import unnamed.ConfigValidator;
import unnamed.ConfirmClickListener;
import androidx.core.content.ContextCompat;
import unnamed.Converter;
import unnamed.DelayedRunnable;
import unnamed.DialogClickHandler;
import unnamed.DispatchTask;
import unnamed.DropdownTouchListener;
import unnamed.EditTouchListener;
import unnamed.FrozenOptions;
import unnamed.FutureUtils;
import unnamed.HtmlUtils;
import unnamed.ImageAnalysisUseCase;
import unnamed.ImageCaptureUseCase;
import unnamed.IndexedClickListener;
import android.inputmethodservice.Keyboard;
import unnamed.LensFilter;
import unnamed.LensSelector;
import com.google.common.util.concurrent.ListenableFuture;
import unnamed.ListenerTask;
import unnamed.Locks;
import unnamed.MlUtils;
import unnamed.ModelId;
import unnamed.ModelNames;
import unnamed.PhotoCallback;
import unnamed.PreviewUseCase;
import unnamed.ProviderCallback;
import unnamed.ProviderHolder;
import unnamed.ResolutionInfo;
import unnamed.ResolutionOptions;
import unnamed.Resolver;
import unnamed.ResolverWrapper;
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;
import unnamed.ScanAnalyzer;
import unnamed.ScanHandler;
import unnamed.ScanKeyListener;
import androidx.activity.result.ActivityResultLauncher;
import unnamed.ScanResultCallback;
import unnamed.ScanTextWatcher;
import unnamed.ScannerDelegate;
import unnamed.Schedulers;
import unnamed.ShowMessageRunnable;
import unnamed.SoundPlayerThread;
import unnamed.SurfaceTask;
import unnamed.TaskHandle;
import unnamed.TaskRunner;
import unnamed.TaskThread;
import unnamed.TaskWrapper;
import unnamed.Ticket;
import unnamed.TicketDatabase;
import unnamed.TouchListener;
import unnamed.UseCaseOptionsBuilder;

/**
 * Implements View.OnClickListener itself, so one onClick serves every button of the screen and
 * also the by-name button of the manual entry dialog.
 */
public class ScanActivity extends BaseActivity implements View.OnClickListener {
    public static final int MODE_NONE = 0;
    /**
     * Set while a laser trigger key is down, so repeated onKeyDown events clear the status only
     * once; onKeyUp, KEYCODE_V and onResume reset it.
     */
    public boolean keyHeld = false;
    /**
     * Badge id whose rights the detail button reloads; 0 means none, and it is reset whenever the
     * status goes neutral in badge mode.
     */
    public int pendingBadgeId = 0;
    /**
     * Width in pixels used to size the preview; onCreate replaces this default with the layout
     * width of the preview view, and startCamera derives the height as 4/3 of it.
     */
    public int previewWidth = 414;
    public TableLayout topLayout = null;
    public RelativeLayout picturePreview = null;
    public ImageView pictureView = null;
    public LensSelector cameraSelector;
    public ImageCaptureUseCase imageCapture = null;
    public boolean isPickerMode, isWifiSetupMode;
    public boolean hasLaser = false;
    public CameraBinding camera = null;
    /**
     * Queues follow-up tasks on the main thread, as processScan and handleActivityResult do, so
     * they run after the current handler returns.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public ImageView touchEndImage = null;
    public EditText codeInput = null;
    public RelativeLayout connectLayout = null, detailLayout = null;
    public ImageView connectionIcon = null;
    public TextView connectionText = null;
    public TextView modeLabel = null;
    public Button connectButton = null, detailButton = null;
    /**
     * awaitingResult is set before another activity is launched, so onPause does not finish this
     * one and onResume skips its full reset once. photoPending marks a picture being taken and is
     * consumed by showResultPanel. resultShowing marks the take-or-skip panel, during which
     * touches do not restart scanning.
     */
    public boolean awaitingResult = false, photoPending = false, resultShowing = false;
    public Button confirmPhotoButton, skipPhotoButton, sendPhotoButton, retakeButton, takePhotoButton;
    public TextView statusText, infosText, photoText, justifText;
    /**
     * Ticket that the photo, cancel-last and picker-result handlers act on; in picker mode
     * onTouchEvent returns it to the caller.
     */
    public Ticket currentTicket;
    public ImageAnalysisUseCase imageAnalysis;
    public ScanAnalyzer analyzer;
    public BarcodeScannerClient barcodeScanner;
    public ChainingFuture cameraProviderFuture;
    public CameraProviderHolder cameraProvider;
    public PreviewUseCase preview;
    public PreviewView previewView;
    /**
     * True once startCamera has run, even when it only set the flag without binding, and false
     * after stopCamera; a screen press restarts scanning only while it is false.
     */
    public boolean cameraActive;
    public View promptView;
    public Keyboard keyboard;
    public CustomKeyboardView keyboardView;
    public AlertDialog dialog;
    public String pendingCode = "";
    /**
     * Holds the query last passed to showManualInput.
     */
    public String manualPrompt = "";
    public ActivityResultLauncher<Intent> consultLauncher, pickerLauncher, ticketLauncher;
    /**
     * Millisecond time of the last accepted touch, -1 before any; onTouchEvent drops touches less
     * than 500 ms after it.
     */
    public long lastTouchTime = -1, lastEventTime = -1;
    public Button manualButton, cancelLastButton, frequencyButton;
    public ImageButton laserToggle;
    // Quota of the scanned badge (DispatchTask 20); the layout has no quota views, so they stay unset
    public View quotaLabel, quotaView;
    public int quota;

    public ScanActivity() {
        new ScanHandler(this, Looper.getMainLooper(), 2);
    }

    /**
     * Derives the mode from the "requestCode" extra: 1 opens picker mode, and 4 opens Wi-Fi setup
     * mode, which also sets picker mode so the control buttons stay hidden. Without extras, or
     * with any other value, both flags stay false because getInt falls back to 0.
     */
    public final void readIntentFlags() {
        Bundle args = getIntent().getExtras();
        isPickerMode = false;
        isWifiSetupMode = false;
        if (args != null) {
            isPickerMode = args.getInt("requestCode") == 1;
            isWifiSetupMode = args.getInt("requestCode") == 4;
            if (isWifiSetupMode) isPickerMode = true;
        }
    }

    /**
     * Restores the scanning layout after a photo or result panel. The camera preview is shown
     * unless a laser is present and camera mode is off; in that case the code input field is shown
     * and the camera released instead.
     */
    public final void showScanner() {
        takePhotoButton.setVisibility(View.GONE);
        picturePreview.setVisibility(View.GONE);
        if (!hasLaser || app.isCameraMode()) previewView.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.VISIBLE);
        topLayout.setVisibility(View.VISIBLE);
        connectLayout.setVisibility(View.VISIBLE);
        infosText.setVisibility(View.VISIBLE);
        if (hasLaser && !app.isCameraMode()) {
            codeInput.setVisibility(View.VISIBLE);
            unbindCamera();
        }
        // The detail button appears only when more than one representation is active.
        detailButton.setVisibility(app.countActiveRepresentations() > 1 ? View.VISIBLE : View.GONE);
        resultShowing = false;
    }

    /**
     * True while the take-photo button or the picture preview is on screen; the laser toggle and
     * screen touches are ignored in that state.
     */
    public final boolean isPictureShowing() {
        return takePhotoButton.getVisibility() != View.GONE
                || picturePreview.getVisibility() != View.GONE;
    }

    /**
     * Looks up a ticket that does not already match the active representations, first locally
     * among external tickets and then, in client mode with a configured server, through an
     * encrypted EXTERNAL request. Returns 1 only when the lookup answers MAUVAISE_ENTREE, and 0
     * otherwise. On a found record it rewrites the ticket's fields in place, so the caller's
     * status and match checks see the external ticket.
     */
    public final int checkTicketRemote(Ticket ticket) {
        int result = ticket.indexOfMatch(app.getRepresentations());
        // A status of 1 combined with match code 7, 6, 5 or 2 skips the lookup altogether. Any
        // other status or match code shows the waiting message and searches.
        if (ticket.status != 1 || (result != 7 && result != 6 && result != 5 && result != 2)) {
            setStatusColor(0, 0, false);
            statusText.setText(HtmlUtils.fromHtml("<br/><br/><font color='#FF0000'>TEST EN COURS<br/><br/>Veuillez patienter</font><br/><br/>"));
            ArrayList representations = app.getRepresentations();
            String filter = "";
            // Builds an OR with one clause per active representation. With two active ones it
            // reads "(tic_festival=1 and tic_spectacle=2 and tic_representation=3) or
            // (tic_festival=1 and tic_spectacle=2 and tic_representation=4)"; with none active it
            // stays empty.
            for (int i = 0; i < representations.size(); i++) {
                Ticket representation = (Ticket) representations.get(i);
                if (representation.representationActive) {
                    if (!filter.equals("")) {
                        filter = filter.concat(" or ");
                    }
                    filter = filter + "(tic_festival=" + representation.festivalNum + " and tic_spectacle="
                            + representation.spectacleNum + " and tic_representation="
                            + representation.representationNum + ")";
                }
            }
            String remote = app.getDatabase().findTicketInfo(ticket.rawCode, filter);
            // The server is asked only when the local search found nothing, the device is not
            // standalone, a server and port are set and client mode is on.
            if (remote.compareTo("") == 0 && !app.isStandalone() && app.getControlServer().length() > 0
                    && app.getControlPort() > 0 && app.isClientMode()) {
                try {
                    remote = app.sendControlRequest(Codec.encode(new Codec().encrypt("EXTERNAL_|_" + ticket.rawCode + "_|_" + filter)));
                    // Server answers are normalised: an empty answer, ERROR DB or any exception
                    // becomes PB_SERVER, which shows the network-lost dialog, and BAD becomes
                    // empty, meaning not found.
                    if (remote.equals("") || remote.equals("ERROR DB")) {
                        remote = "PB_SERVER";
                    } else if (remote.equals("BAD")) {
                        remote = "";
                    }
                } catch (Exception ignored) {
                    remote = "PB_SERVER";
                }
            }
            if (remote.equals("PB_SERVER")) {
                showNetworkLostDialog();
            } else if (remote.equals("MAUVAISE_ENTREE")) {
                return 1;
            } else if (!remote.equals("")) {
                ticket.setStatusMessage("externe", 1);
                // The record is split on "_|_" into festival, spectacle, representation, ticket
                // number, vendor and mode, followed by optional info and justification. The -1
                // limit keeps empty fields so the indexes stay aligned.
                String[] parts = remote.split("\\_\\|\\_", -1);
                String modeStr = parts[5];
                int modeNum;
                try {
                    modeNum = Integer.parseInt(modeStr);
                } catch (NumberFormatException e) {
                    modeNum = 0;
                }
                // Only mode value 1 marks the ticket active; any other number, or an unparsable
                // value, gives inactive mode 0.
                int activeCode = modeNum == 1 ? 1 : 0;
                ticket.active = activeCode != 0;
                ticket.multiRate = false;
                ticket.mode = activeCode;
                // Each numeric field that fails to parse falls back to 0 instead of aborting the
                // lookup.
                String festStr = parts[0];
                int festNum;
                try {
                    festNum = Integer.parseInt(festStr);
                } catch (NumberFormatException e) {
                    festNum = 0;
                }
                ticket.festivalNum = festNum;
                String speStr = parts[1];
                int speNum;
                try {
                    speNum = Integer.parseInt(speStr);
                } catch (NumberFormatException e) {
                    speNum = 0;
                }
                ticket.spectacleNum = speNum;
                String repStr = parts[2];
                int repNum;
                try {
                    repNum = Integer.parseInt(repStr);
                } catch (NumberFormatException e) {
                    repNum = 0;
                }
                ticket.representationNum = repNum;
                String ticStr = parts[3];
                int ticNum;
                try {
                    ticNum = Integer.parseInt(ticStr);
                } catch (NumberFormatException e) {
                    ticNum = 0;
                }
                ticket.ticketNumber = ticNum;
                ticket.vendor = parts[4];
                // Fields 6 and 7 are optional: info is copied when present, and the justification
                // flag becomes true for any non-zero number.
                if (parts.length > 6) ticket.info = parts[6];
                if (parts.length > 7) {
                    String justifStr = parts[7];
                    int justifVal;
                    try {
                        justifVal = Integer.parseInt(justifStr);
                    } catch (NumberFormatException e) {
                        justifVal = 0;
                    }
                    ticket.justified = justifVal != 0;
                }
                ticket.code = ticket.rawCode;
            }
        }
        return 0;
    }

    /**
     * Dispatches results of launched activities by request code. Code 1 carries a code to display,
     * code 2 carries a manual entry to confirm, and code 3 resets the status and posts a follow-up
     * task. A cancelled result for code 1 or 2 restarts scanning.
     */
    public final void handleActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                String ticCode = data.getStringExtra("result");
                mainHandler.post(new ShowMessageRunnable(this, ticCode, 0));
            } else if (resultCode == RESULT_CANCELED) {
                startCamera(false);
            }
        }

        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                String ticCode = data.getStringExtra("result");
                data.getStringExtra("infos");
                // The third extra, when non-empty, is parsed in place of the plain result. The new
                // ticket is flagged manual and stamped with this device's identifier as seller.
                String code = data.getStringExtra("festik");
                if (!ticCode.isEmpty()) {
                    currentTicket = new Ticket();
                    currentTicket.seller = app.getIdent();
                    currentTicket.parseCode(code.isEmpty() ? ticCode : code, app);
                    currentTicket.manual = true;
                    if (ticCode.length() > 0) {
                        String message = ticCode + "<br/>Continuer le contrôle ?";
                        // Scanning stays stopped while this confirmation dialog is up; its two
                        // buttons decide what follows, so the method returns without restarting
                        // the camera.
                        new AlertDialog.Builder(this)
                                .setTitle("Saisie manuelle")
                                .setMessage(HtmlUtils.fromHtml(message))
                                .setCancelable(false)
                                .setPositiveButton("Continuer", new IndexedClickListener(this, 6))
                                .setNegativeButton("Refuser", new IndexedClickListener(this, 5))
                                .show();
                        return;
                    }
                    startCamera(false);
                } else {
                    startCamera(false);
                }
            } else if (resultCode == RESULT_CANCELED) {
                startCamera(false);
            }
        } else if (requestCode == 3) {
            setStatusColor(0, 0, false);
            mainHandler.post(new TaskRunner(17, this));
        }
    }

    /**
     * Clears cameraActive first, then unbinds the analysis and capture use cases while the preview
     * use case stays bound, and hides the preview view. Unbinding errors are swallowed, so
     * lifecycle callers never see them.
     */
    public final void stopCamera() {
        cameraActive = false;
        // waits until the application's state lock is free
        synchronized (app.stateLock) {
        }
        if (camera != null) {
            try {
                cameraProvider.unbind(imageAnalysis);
                cameraProvider.unbind(imageCapture);
                previewView.setVisibility(View.GONE);
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

    /**
     * Colours the main layout by outcome. Type 0 is neutral dark grey; type 1 is success with
     * sound 3 when mustAntispam is set and sound 1 otherwise; type 2 is failure with sound 2 and
     * the application's bad colour. Outside picker mode the scan count is refreshed afterwards.
     */
    public final void setStatusColor(int type, int color, boolean mustAntispam) {
        LinearLayout bodyLayout = findViewById(R.id.big);
        if (type == 0) {
            bodyLayout.setBackgroundColor(Color.DKGRAY);
            if (!isPickerMode && (!hasLaser || app.isCameraMode())) {
                touchEndImage.setVisibility(View.GONE);
            }
            // In badge mode a neutral status also hides the badge detail and forgets the pending
            // badge, so the detail button cannot reload the rights of an earlier scan.
            if (app.isModeBadge()) {
                detailLayout.setVisibility(View.GONE);
                detailButton.setVisibility(View.GONE);
                pendingBadgeId = 0;
            }
        } else if (type == 1) {
            if (mustAntispam) new SoundPlayerThread(this, 3).start();
            else new SoundPlayerThread(this, 1).start();
            // Callers pass 0, which equals Color.TRANSPARENT, to mean the default:
            // setStatusColor(1, 0, false) paints the ok colour, while a non-zero ticket colour
            // from findColor is used as is.
            if (color == Color.TRANSPARENT) color = getColor(R.color.ok);
            bodyLayout.setBackgroundColor(color);
            // The touch-to-end image appears only for camera scanning outside picker mode, for
            // both success and failure.
            if (!isPickerMode && (!hasLaser || app.isCameraMode())) {
                touchEndImage.setVisibility(View.VISIBLE);
            }
            int r = Color.red(color);
            int g = Color.green(color);
            int b = Color.blue(color);
        } else if (type == 2) {
            new SoundPlayerThread(this, 2).start();
            color = app.getBadColor();
            bodyLayout.setBackgroundColor(color);
            if (!isPickerMode && (!hasLaser || app.isCameraMode())) {
                touchEndImage.setVisibility(View.VISIBLE);
            }
            int r = Color.red(color);
            int g = Color.green(color);
            int b = Color.blue(color);
        }
        if (!isPickerMode) {
            refreshScanCount();
        }
    }

    /**
     * Fills the info line. In badge mode it shows the application's status HTML; otherwise it
     * shows how many tickets this device marked as scanned across the active representations.
     */
    public final void refreshScanCount() {
        String detail;
        if (app.isModeBadge()) {
            detail = app.getStatusHtml();
        } else {
            TicketDatabase database = app.getDatabase();
            // Holds the database object's monitor for the whole query and cursor read, excluding
            // any other block that synchronizes on the same object.
            synchronized (database) {
                // Counts rows whose tic_deja is non-zero and whose tic_qui equals this device's
                // identifier, joined to representations marked active; an empty cursor shows 0.
                Cursor cursor = ((SQLiteDatabase) database.database)
                        .rawQuery("select sum(case when coalesce(tic_deja,0)<>0 and tic_qui=? then 1 else 0 end) from festik_tickets,festik_representations where tic_festival=rep_festival_num and tic_spectacle=rep_spectacle_num and tic_representation=rep_representation_num and coalesce(rep_active,0)<>0",
                        new String[]{app.getIdent()});
                detail = "<b><font color=\"#2f1dd\">" + (cursor.moveToFirst() ? cursor.getInt(0) : 0)
                        + "</font></b> billets scannés par cette douchette";
                cursor.close();
            }
        }
        infosText.setText(HtmlUtils.fromHtml(detail));
    }

    /**
     * Judges one decoded code and updates the screen, taking the first case that applies in this
     * order: Wi-Fi setup QR, then badge-mode right selection when no right is chosen yet, then
     * exit mode, then badge-mode entry against the chosen right. Last comes normal entry control,
     * which picker mode also uses.
     */
    public final void processScan(Ticket ticket) {
        if (isWifiSetupMode) {
            // A setup code is pipe-separated. A leading MSG shows its second part as a success
            // message, and any code that does not start with PMTSFTK followed by at least one more
            // part is refused.
            String[] parts = ticket.rawCode.split("\\|", -1);
            if (parts.length >= 2 && parts[0].equals("MSG")) {
                statusText.setText(parts[1]);
                setStatusColor(1, 0, false);
                return;
            }
            if (parts.length < 2 || !parts[0].equals("PMTSFTK")) {
                statusText.setText("Mauvais QRCODE");
                setStatusColor(2, 0, false);
                return;
            }

            String ipAddress = "";
            String opticonFlag = "";
            String sharingFlag = "0";
            String masterFlag = "0";
            int portNumber = 0;

            // The remaining parts are KEY=value pairs split at the first '='. Parts without '='
            // and unknown keys are skipped, and a later duplicate key overwrites an earlier one.
            // For example "PMTSFTK|IP=srv|PORT=8080|PI=1" gives server srv, port 8080 and sharing
            // on.
            for (int i = 1; i < parts.length; i++) {
                String[] kv = parts[i].split("=", 2);
                if (kv.length != 2) continue;
                if (kv[0].equals("IP")) ipAddress = kv[1];
                else if (kv[0].equals("OPTI")) opticonFlag = kv[1];
                else if (kv[0].equals("PORT")) {
                    try {
                        portNumber = Integer.parseInt(kv[1]);
                    } catch (NumberFormatException ignored) {
                        portNumber = 0;
                    }
                } else if (kv[0].equals("PI")) sharingFlag = kv[1];
                else if (kv[0].equals("M")) masterFlag = kv[1];
            }

            String resultMsg;
            // OPTI=1 or OPTI=0 sets the application flag that onCreate reads into hasLaser; any
            // other value leaves it unchanged.
            if (opticonFlag.equals("1")) app.setOpticon(true);
            else if (opticonFlag.equals("0")) app.setOpticon(false);

            // M=1 takes precedence over IP and configures a central standalone device on port
            // 8181; its message asks for a restart and, unlike the other branches, it does not
            // change the status colour.
            if (masterFlag.equals("1")) {
                app.setStandalone(true);
                app.setPartage(false);
                app.setMaster(true);
                app.setControlPort(8181);
                resultMsg = "<br/>La configuration en douchette CENTRALE a été enregistrée !<br/><br/>Vous devrez relancer l'application pour que cela soit pris en compte !<br/>";
            } else if (ipAddress.length() > 0) {
                app.setStandalone(false);
                app.setPartage(sharingFlag.equals("1"));
                // A port of 1024 or more is kept, and so is any port when sharing; a port below
                // 1024 without sharing becomes 80, and 0 always becomes 80. So PORT=500 gives 80
                // unless PI=1, in which case it stays 500.
                if (portNumber >= 1024 || app.isSharing()) {
                    app.setControlPort(portNumber > 0 ? portNumber : 80);
                } else {
                    app.setControlPort(80);
                }
                app.setControlServer(ipAddress);
                String msg;
                // The advice text differs by whether remote control is on, pointing at the central
                // device instead of the counter.
                if (!app.isRemoteControl()) {
                    msg = "<br/>La configuration a été enregistrée !<br/><br/>Cliquez sur <b>TESTER</b> après avoir quitté cet écran.<br/><br/>IMPORTANT :<br/>" +
                            "<i>En cas d'échec de la connexion, vérifiez que le guichet et la douchette sont sur le même réseau.<br/>" +
                            "Au besoin suivez les instructions affichées sur le guichet pour modifier le réseau sur la douchette ou sur le guichet.";
                } else {
                    msg = "<br/>La configuration a été enregistrée !<br/><br/>Cliquez sur <b>TESTER</b> après avoir quitté cet écran.<br/><br/>IMPORTANT :<br/>" +
                            "<i>En cas d'échec de la connexion, vérifiez que la douchette centrale et la douchette sont sur le même réseau.<br/>" +
                            "Au besoin redémarrez l'application festik sur la douchette centrale.";
                }
                resultMsg = msg + "</i><br/><br/>";
                setStatusColor(1, 0, false);
            } else {
                // Without M=1 and without an IP the device becomes standalone and non-central on
                // port 8181.
                app.setStandalone(true);
                app.setPartage(false);
                app.setMaster(false);
                app.setControlPort(8181);
                resultMsg = "<br/>La configuration en douchette AUTONOME a été enregistrée !<br/>";
                setStatusColor(1, 0, false);
            }
            statusText.setText(HtmlUtils.fromHtml(resultMsg));
            return;
        }
        // With no right chosen yet, a badge scan only selects a right. The badge must have status
        // 1, a positive id and must not be reduced; its rights are then loaded and offered in
        // ChooseTicketActivity.
        if (app.isModeBadge() && app.getCurrentTicket() == null) {
            boolean badgeValid = ticket.status == 1 && ticket.badgeId > 0 && !ticket.reduced;
            if (!badgeValid) {
                statusText.setText("Badge non reconnu");
                setStatusColor(2, 0, false);
                return;
            }
            app.loadBadgeRights(ticket.badgeId);
            ArrayList rights;
            // The rights list is read under the application's state lock, the lock that stopCamera
            // and startCamera wait on.
            synchronized (app.stateLock) {
                rights = app.badgeRights;
            }
            if (rights.size() > 0) {
                // Set before launching, so onPause does not finish this activity while the chooser
                // is open.
                awaitingResult = true;
                Intent listIntent = new Intent(this, ChooseTicketActivity.class);
                ticketLauncher.launch(listIntent);
            } else {
                statusText.setText("Aucun droit n'est associé à ce badge");
                setStatusColor(2, 0, false);
            }
            return;
        }
        // Exit mode runs the remote lookup first, so an external ticket can be let out. Only match
        // codes 6 and 5 allow an exit; other codes get the same mismatch messages as entry.
        if (app.isModeSortie()) {
            if (checkTicketRemote(ticket) == 1) {
                setStatusColor(2, 0, false);
                statusText.setText("MAUVAISE ENTRÉE");
                return;
            }
            if (ticket.status != 1) {
                setStatusColor(2, 0, false);
                statusText.setText("CODE INCONNU");
                return;
            }
            int matchStatus = ticket.indexOfMatch(app.getRepresentations());
            if (matchStatus == 6 || matchStatus == 5) {
                // The exit is stamped with the current local time, in both formatted and
                // millisecond form, before registerExit.
                ticket.alreadyUsed = -1;
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date now = new Date();
                ticket.date = sdf.format(now);
                ticket.unixTime = now.getTime();
                // A result of -1 shows the network-lost dialog and then falls through to the
                // connection-problem message. A result of -2 is a refused code, shown with the
                // server's message if any. A result of 0 or more succeeds only when standalone or
                // in client mode; otherwise it also ends as a connection problem.
                long result = app.registerExit(ticket, true, false);
                if (result == -1) showNetworkLostDialog();
                if (result >= 0 && (app.isStandalone() || app.isClientMode())) {
                    // The success colour comes from the ticket; 0 gives the default ok colour in
                    // setStatusColor.
                    setStatusColor(1, ticket.findColor(this.app), false);
                    if (app.isClientMode() && !ticket.message.equals(""))
                        statusText.setText(HtmlUtils.fromHtml("SORTIE OK<br/>" + ticket.message));
                    else statusText.setText("SORTIE OK");
                    return;
                }
                if (result == -2) {
                    setStatusColor(2, 0, false);
                    if (ticket.message.equals(""))
                        statusText.setText(HtmlUtils.fromHtml("SORTIE : CODE NON VALIDE.<br/></b>"));
                    else
                        statusText.setText(HtmlUtils.fromHtml("SORTIE : " + ticket.message + ".<br/></b>"));
                    return;
                }
                setStatusColor(2, 0, false);
                statusText.setText("SORTIE : PROBLEME DE CONNEXION AU SERVEUR");
            } else {
                StringBuilder msgBuilder = new StringBuilder();
                switch (matchStatus) {
                    case 2:
                        msgBuilder.append("MAUVAIS SPECTACLE");
                        break;
                    case 3:
                        msgBuilder.append("MAUVAISE REPRESENTATION");
                        break;
                    case 4:
                        msgBuilder.append("REPRÉSENTATION INACTIVE");
                        break;
                    default:
                        msgBuilder.append("MAUVAIS FESTIVAL");
                        break;
                }
                statusText.setText(msgBuilder.toString());
                setStatusColor(2, 0, false);
            }
            return;
        }
        // Badge mode with a chosen right. This is reached only when getCurrentTicket() is
        // non-null, because the null case returned above, so its libelle can be read below.
        if (app.isModeBadge()) {
            pendingBadgeId = 0;
            int ticketStatus = ticket.status;
            String service = ticket.badgeService;
            String holder = ticket.badgeName;
            boolean nameVisible = ticket.reduced;
            int badgeId = ticket.badgeId;
            if (ticketStatus != 1) {
                setStatusColor(2, 0, false);
                statusText.setText("CODE NON VALIDE");
                return;
            }
            // A named badge, meaning a positive id and not reduced, shows the detail button so its
            // rights can be reviewed later.
            if (badgeId > 0 && !nameVisible) {
                detailLayout.setVisibility(View.VISIBLE);
                detailButton.setVisibility(View.VISIBLE);
                pendingBadgeId = badgeId;
            }
            // A named badge without a right id, or with a zero count, is unauthorised. In forced
            // badge mode a dialog lets the operator accept it anyway; otherwise it is refused on
            // screen.
            if (badgeId > 0 && !nameVisible && (ticket.droitId == 0 || ticket.droitCount == 0)) {
                if (app.isModeBadgeForce()) {
                    String message = app.getCurrentTicket().libelle + "\n" + holder + " - " + service;
                    message = message + "\n\nBADGE NON AUTORISÉ.\nCliquez sur ACCEPTER pour accepter quand même l'entrée.";
                    new AlertDialog.Builder(this)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle("Contrôle Badge")
                            .setMessage(message)
                            .setPositiveButton("Accepter", new ConfirmClickListener(this, ticket, 1))
                            .setNegativeButton("Refuser", new ConfirmClickListener(this, ticket, 0))
                            .show();
                    return;
                }
                setStatusColor(2, 0, false);
                statusText.setText(app.getCurrentTicket().libelle + "\n" + holder + " - " + service + "\n\nBADGE NON AUTORISÉ");
                return;
            }
            // Every other valid badge, including reduced ones and those with id 0, goes to a
            // DispatchTask with index 20, posted to run later on the main thread.
            DispatchTask dispatchTask = new DispatchTask(this, ticket, 20, false);
            mainHandler.post(dispatchTask);
            return;
        }
        // In normal entry the raw code, when present, opens every message on its own lines,
        // followed by the verdict.
        StringBuilder messageBuilder = new StringBuilder();
        if (ticket.rawCode.length() > 0) messageBuilder.append(ticket.rawCode + "\n\n");
        // The remote lookup may rewrite the ticket's fields and status before the switch below
        // reads them, so it must run first.
        if (checkTicketRemote(ticket) == 1) {
            setStatusColor(2, 0, false);
            statusText.setText("MAUVAISE ENTRÉE");
            return;
        }
        // Negative statuses map to fixed failure messages. A status not listed here, other than 1,
        // leaves the screen unchanged.
        switch (ticket.status) {
            case -100:
                statusText.setText(messageBuilder.append("TICKET INEXISTANT").toString());
                setStatusColor(2, 0, false);
                break;
            case -3:
                statusText.setText(messageBuilder.append("ERREUR DANS LE DECRYPTAGE").toString());
                setStatusColor(2, 0, false);
                break;
            case -1:
                statusText.setText(messageBuilder.append("CODE ETRANGER").toString());
                setStatusColor(2, 0, false);
                break;
            case -2:
                statusText.setText(messageBuilder.append("CODE INCONSISTENT").toString());
                setStatusColor(2, 0, false);
                break;
            case 1:
                // Picker mode only checks that the code decodes. It fills a placeholder label and
                // remark from the ticket numbers, and in client mode replaces them with the
                // server's representation details.
                if (isPickerMode) {
                    ticket.label = "#" + ticket.festivalNum;
                    ticket.remark = "Spect. N°" + ticket.spectacleNum + " Repr. N°" + ticket.representationNum;
                    ticket.date = "";
                    ticket.checked = false;
                    boolean mustCheckRemotely = app.isClientMode();
                    if (mustCheckRemotely) {
                        // The request joins the server uid, the password, a fixed user name and
                        // the three numbers with "_|_". It is then encrypted, encoded and
                        // URL-encoded as the pmt form field.
                        String request = app.getServerUid() + "_|_" + app.getServerPassword() + "_|_" + "testuser" + "_|_" +
                                ticket.festivalNum + "_|_" + ticket.spectacleNum + "_|_" + ticket.representationNum;
                        try {
                            String encodedPayload = "pmt=" + URLEncoder.encode(Codec.encode(new Codec().encrypt(request)), "UTF-8");
                            String serverUrl = app.getControlUrl() + "/representation.php";
                            String serverResponse = AppUtils.postRequest(app.getTimeout(), serverUrl, encodedPayload);
                            String[] fields = serverResponse.split("\\_\\|\\_", -1);
                            // An accepted answer starts with OK and has at least four fields:
                            // label, remark, date and an optional colour. Any other answer, or any
                            // exception, sets status -4, so the picker's caller later gets
                            // RESULT_CANCELED.
                            if (fields.length >= 4 && fields[0].equals("OK")) {
                                ticket.label = fields[1];
                                ticket.remark = fields[2];
                                ticket.date = fields[3];
                                if (fields.length >= 5) ticket.colorHex = fields[4];
                                ticket.checked = true;
                            } else {
                                ticket.status = -4;
                                statusText.setText(messageBuilder.append("Pas d'accès à la représentation\n\n" +
                                        "Vérifiez l'IDENTIFIANT DE CONNEXION au serveur dans la partie CONFIGURATION AVANCÉE").toString());
                                setStatusColor(2, 0, false);
                                return;
                            }
                        } catch (Exception ignored) {
                            ticket.status = -4;
                            statusText.setText(messageBuilder.append("Pas d'accès à la représentation\n\n" +
                                    "Vérifiez l'IDENTIFIANT DE CONNEXION au serveur dans la partie CONFIGURATION AVANCÉE").toString());
                            setStatusColor(2, 0, false);
                            return;
                        }
                    }
                    statusText.setText(messageBuilder.append("OK").toString());
                    setStatusColor(1, 0, false);
                } else {
                    int matchStatus = ticket.indexOfMatch(app.getRepresentations());
                    // Match codes 6 and 5 accept the ticket. The rest of the entry check is posted
                    // as a SyncRunnable with index 4 instead of running here.
                    if (matchStatus == 6 || matchStatus == 5) {
                        SyncRunnable bgTask = new SyncRunnable(this, ticket, this, 4);
                        mainHandler.post(bgTask);
                    } else {
                        switch (matchStatus) {
                            case 2:
                                messageBuilder.append("MAUVAIS SPECTACLE");
                                break;
                            case 3:
                                messageBuilder.append("MAUVAISE REPRESENTATION");
                                break;
                            case 4:
                                messageBuilder.append("REPRÉSENTATION INACTIVE");
                                break;
                            default:
                                messageBuilder.append("MAUVAIS FESTIVAL");
                                break;
                        }
                        statusText.setText(messageBuilder.toString());
                        setStatusColor(2, 0, false);
                    }
                }
                break;
        }
    }

    /**
     * Stops scanning and replaces the scanner layout with the picture panel. photoPending chooses
     * between reviewing a taken picture (send or retake) and the first prompt (take or skip); only
     * the first prompt sets resultShowing.
     */
    public final void showResultPanel() {
        stopCamera();
        detailButton.setVisibility(View.GONE);
        takePhotoButton.setVisibility(View.GONE);
        previewView.setVisibility(View.GONE);
        topLayout.setVisibility(View.GONE);
        connectLayout.setVisibility(View.GONE);
        infosText.setVisibility(View.GONE);
        statusText.setVisibility(View.VISIBLE);
        picturePreview.setVisibility(View.VISIBLE);
        if (hasLaser) codeInput.setVisibility(View.GONE);
        if (photoPending) {
            photoPending = false;
            photoText.setVisibility(View.GONE);
            statusText.setVisibility(View.GONE);
            justifText.setVisibility(View.GONE);
            confirmPhotoButton.setVisibility(View.GONE);
            skipPhotoButton.setVisibility(View.GONE);
            pictureView.setVisibility(View.VISIBLE);
            sendPhotoButton.setVisibility(View.VISIBLE);
            retakeButton.setVisibility(View.VISIBLE);
        } else {
            sendPhotoButton.setVisibility(View.GONE);
            retakeButton.setVisibility(View.GONE);
            confirmPhotoButton.setVisibility(View.VISIBLE);
            skipPhotoButton.setVisibility(View.VISIBLE);
            resultShowing = true;
        }
    }

    /**
     * Hides everything but the take-photo button and the preview, then binds the capture use case
     * through startCamera(true).
     */
    public final void showPhotoMode() {
        codeInput.setVisibility(View.GONE);
        detailButton.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
        topLayout.setVisibility(View.GONE);
        connectLayout.setVisibility(View.GONE);
        picturePreview.setVisibility(View.GONE);
        infosText.setVisibility(View.GONE);
        takePhotoButton.setVisibility(View.VISIBLE);
        previewView.setVisibility(View.VISIBLE);
        startCamera(true);
    }

    /**
     * Binds the camera for scanning or for photo taking. Before setupCamera has created the
     * preview, only cameraActive is set; laser scanning without a photo also stops there.
     */
    public final void startCamera(boolean takingPhoto) {
        if (preview == null) {
            cameraActive = true;
            return;
        }
        // waits until the application's state lock is free
        synchronized (app.stateLock) {
        }
        if (hasLaser && !app.isCameraMode() && !takingPhoto) {
            cameraActive = true;
            return;
        }
        ViewGroup.LayoutParams layoutParams = previewView.getLayoutParams();
        // The first bind attaches the selector without use cases. The second bind then adds
        // analysis and preview, or capture and preview, depending on takingPhoto.
        camera = (CameraBinding) cameraProvider.bindToLifecycle(this, cameraSelector);
        if (!takingPhoto) {
            camera = (CameraBinding) cameraProvider.bindToLifecycle(this, cameraSelector, imageAnalysis, preview);
            // With previewWidth 414 the scan view becomes 414 by (int)(414*4/3.0f)=552 pixels, and
            // the scan zoom from the settings is applied.
            layoutParams.width = previewWidth;
            layoutParams.height = (int) (previewWidth * 4 / 3.0f);
            float zoomRatio = app.getZoomScan();
            camera.prepare();
            camera.control.zoom.state.setRatio(zoomRatio);
        } else {
            try {
                camera = (CameraBinding) cameraProvider.bindToLifecycle(this, cameraSelector, imageCapture, preview);
            } catch (Exception e) {
                e.getMessage();
            }
            // The photo view is 1.3 times wider: (int)(414*1.3)=538 wide and (int)(538*4/3.0f)=717
            // high, with the photo zoom. A failed bind leaves camera as the first bind returned
            // it.
            layoutParams.width = (int) (previewWidth * 1.3);
            layoutParams.height = (int) (layoutParams.width * 4 / 3.0f);
            float zoomRatio = app.getZoomPhoto();
            camera.prepare();
            camera.control.zoom.state.setRatio(zoomRatio);
        }
        previewView.setVisibility(View.VISIBLE);
        cameraActive = true;
    }

    /**
     * Releases all use cases, but only when a camera was bound; stopCamera runs first so
     * cameraActive is cleared.
     */
    public final void unbindCamera() {
        if (camera != null) {
            stopCamera();
            cameraProvider.provider.unbindAll();
        }
    }

    @Override
    public void onClick(View target) {
        switch (target.getId()) {
            case R.id.annule_dernier:
                // Cancelling the last scan is offered only for a ticket that passed with status 1;
                // the confirm listener with index 2 receives that ticket.
                if (currentTicket != null && currentTicket.status == 1) {
                    new AlertDialog.Builder(this)
                            .setCancelable(false)
                            .setTitle("Annuler le dernier Scan (" + currentTicket.ticketNumber + ") ?")
                            .setMessage("Le ticket sera considéré comme non scanné")
                            .setPositiveButton("OK", new ConfirmClickListener(this, currentTicket, 2))
                            .setNegativeButton("Annuler", new NoopClickListener(7))
                            .show();
                }
                break;
            case R.id.connexion_button:
                app.showPingDialog(this, connectButton);
                break;
            case R.id.detail_button:
                // In badge mode the detail button reloads the rights of the badge in
                // pendingBadgeId and opens the chooser, as the first badge scan does. In other
                // modes it shows the control summary in a dialog.
                if (app.isModeBadge()) {
                    if (pendingBadgeId > 0) {
                        app.loadBadgeRights(pendingBadgeId);
                        ArrayList rights;
                        synchronized (app.stateLock) {
                            rights = app.badgeRights;
                        }
                        if (rights.size() > 0) {
                            awaitingResult = true;
                            Intent listIntent = new Intent(this, ChooseTicketActivity.class);
                            ticketLauncher.launch(listIntent);
                        } else {
                            statusText.setText("Aucun droit n'est associé à ce badge");
                            setStatusColor(2, 0, false);
                        }
                    }
                } else {
                    String detail = "<font size=\"1\">" + app.getStatusHtml() + "</font>";
                    new AlertDialog.Builder(this)
                            .setCancelable(false)
                            .setTitle("Détail des contrôles effectués par cette douchette")
                            .setMessage(HtmlUtils.fromHtml(detail))
                            .setPositiveButton("OK", null)
                            .show();
                }
                break;
            case R.id.get_freq:
                new TaskThread(this, 0).start();
                break;
            case R.id.manuel_button:
                // With more than one active representation, the operator first picks one in
                // ConsultActivity in choosing mode, and the choice returns through
                // consultLauncher. With one or none, the manual dialog opens directly. Scanning
                // stops either way.
                if (app.countActiveRepresentations() > 1) {
                    awaitingResult = true;
                    stopCamera();
                    Intent consultIntent = new Intent(this, ConsultActivity.class);
                    consultIntent.putExtra("mode", "choosing");
                    consultLauncher.launch(consultIntent);
                } else {
                    stopCamera();
                    showManualInput("");
                }
                break;
            // After the result panel, extraState 2 leads straight to photo mode; any other state
            // is cleared and scanning resumes.
            case R.id.okPhoto:
                showScanner();
                if (currentTicket.extraState == 2) {
                    showPhotoMode();
                } else {
                    currentTicket.extraState = 0;
                    startCamera(false);
                }
                setStatusColor(0, 0, false);
                statusText.setText("...");
                break;
            case R.id.okTakePhoto:
                // Sending the photo needs client mode, a current ticket and captured bytes;
                // otherwise the click only refocuses the input.
                if (app.isClientMode() && currentTicket != null &&
                        currentTicket.payload != null) {
                    byte[] photo = currentTicket.payload;
                    String photoName = currentTicket.getDisplayCode();
                    // The upload runs off the UI thread; a failure is shown when it ends.
                    new Thread(() -> {
                        boolean uploadFailed = false;
                        HttpURLConnection connection = null;
                        try {
                            String photoActionUrl = app.getControlUrl() + "/" + "save_picture.php";
                            connection =
                                    (HttpURLConnection) new URL(photoActionUrl).openConnection();
                            connection.setConnectTimeout(app.getTimeout());
                            // A random UUID serves as the multipart boundary. The body carries a
                            // fixed description part and a file part named after the ticket's
                            // display code with a .jpg suffix, closed by the boundary with two
                            // trailing dashes.
                            String boundary = UUID.randomUUID().toString();

                            connection.setRequestMethod("POST");
                            connection.setDoOutput(true);
                            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
                            DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
                            dos.writeBytes("--" + boundary + "\r\n");
                            dos.writeBytes("Content-Disposition: form-data; name=\"description\"\r\n\r\n");
                            dos.writeBytes("Description du fichier\r\n");
                            dos.writeBytes("--" + boundary + "\r\n");
                            dos.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"" +
                                    photoName + ".jpg\"\r\n\r\n");
                            dos.write(photo);
                            dos.writeBytes("\r\n");
                            dos.writeBytes("--" + boundary + "--\r\n");
                            dos.flush();
                            // Any status other than 200, or any I/O error, counts as failure, and
                            // the connection is closed in every case.
                            int responseCode = connection.getResponseCode();
                            if (responseCode != 200) uploadFailed = true;
                        } catch (IOException e) {
                            uploadFailed = true;
                        } finally {
                            if (connection != null) connection.disconnect();
                        }

                        if (uploadFailed) {
                            runOnUiThread(() -> new AlertDialog.Builder(this)
                                    .setTitle("Serveur de photos")
                                    .setMessage(HtmlUtils.fromHtml("Problème de connexion au serveur.<br/><br/>La photo n'a pas pu être transmise."))
                                    .setCancelable(false)
                                    .setPositiveButton("OK", new IndexedClickListener(this, 0))
                                    .show());
                        }
                    }).start();

                    // The screen returns to scanning at once, without waiting for the upload
                    // thread.
                    currentTicket.extraState = 0;
                    showScanner();
                    startCamera(false);
                    statusText.setText("...");
                }
                break;
            case R.id.parnom_button:
                // Switches the manual dialog from the custom keypad to the system keyboard for a
                // name search. The keypad and the button are hidden, and the field's touch
                // listener is removed so the system keyboard can show.
                View btn = promptView.findViewById(R.id.parnom_button);
                keyboardView.setVisibility(View.GONE);
                btn.setVisibility(View.GONE);
                dialog.setMessage("Entrez le nom (ou une partie du nom) de la personne");
                EditText et = promptView.findViewById(R.id.target);
                et.setOnTouchListener(null);
                et.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
                break;
            // Skipping resets the ticket's exit fields to not used, no date and zero time, then
            // calls registerExit with the client-mode flag second and true third.
            case R.id.pokPhoto:
                showScanner();
                currentTicket.alreadyUsed = 0;
                currentTicket.date = "";
                currentTicket.unixTime = 0;
                app.registerExit(currentTicket, app.isClientMode(), true);
                statusText.setText("...");
                setStatusColor(0, 0, false);
                currentTicket.extraState = 0;
                startCamera(false);
                break;
            case R.id.pokTakePhoto:
                showPhotoMode();
                break;
            case R.id.takePhoto:
                // photoPending is set before the capture, so the panel shown afterwards offers the
                // review buttons; the PhotoCallback runs on the main executor.
                photoPending = true;
                imageCapture.takePicture(
                        ContextCompat.getMainExecutor(this),
                        new PhotoCallback(this));
                break;
            case R.id.togLaser:
                // The toggle is ignored while a picture is showing, without a laser, or during a
                // capture. The icon shows the mode being left: leaving laser sets the laser icon,
                // and leaving camera sets the camera icon.
                if (isPictureShowing() || !hasLaser || photoPending) break;
                boolean cameraMode = app.isCameraMode();
                if (!cameraMode) laserToggle.setImageResource(R.drawable.laser);
                else laserToggle.setImageResource(R.drawable.camera);

                app.setCameraMode(!app.isCameraMode());
                updateInputMode();
                if (app.isCameraMode()) startCamera(false);
                else unbindCamera();
                break;
            default:
                break;
        }
        codeInput.requestFocus();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        BackCallback backCallback = new BackCallback(this, 5);
        getBackDispatcher().addCallback(this, backCallback);
        // Three launchers share the ScanAnalyzer type with indexes 0, 1 and 2; awaitingResult is
        // set before each launch, so the return does not reset the screen.
        consultLauncher = registerForResult(new ScanAnalyzer(this, 0), new StartActivityForResult());
        pickerLauncher = registerForResult(new ScanAnalyzer(this, 1), new StartActivityForResult());
        ticketLauncher = registerForResult(new ScanAnalyzer(this, 2), new StartActivityForResult());
        setContentView(R.layout.scan);
        FApplication.setupInsets(this, R.id.big);
        previewView = findViewById(R.id.cameraPreview);
        readIntentFlags();
        topLayout = findViewById(R.id.layout_haut);
        connectLayout = findViewById(R.id.layout_connect);
        // The preview width is taken from the layout and replaces the 414 default for all later
        // sizing.
        previewWidth = previewView.getLayoutParams().width;

        picturePreview = findViewById(R.id.picturePreview);
        pictureView = findViewById(R.id.pictureView);
        manualButton = findViewById(R.id.manuel_button);
        detailButton = findViewById(R.id.detail_button);
        cancelLastButton = findViewById(R.id.annule_dernier);
        frequencyButton = findViewById(R.id.get_freq);
        modeLabel = findViewById(R.id.afficheMode);
        codeInput = findViewById(R.id.editCode);
        laserToggle = findViewById(R.id.togLaser);
        confirmPhotoButton = findViewById(R.id.okPhoto);
        skipPhotoButton = findViewById(R.id.pokPhoto);
        sendPhotoButton = findViewById(R.id.okTakePhoto);
        retakeButton = findViewById(R.id.pokTakePhoto);
        takePhotoButton = findViewById(R.id.takePhoto);
        detailLayout = findViewById(R.id.layout_detail);
        connectionIcon = findViewById(R.id.imageView);
        connectButton = findViewById(R.id.connexion_button);
        connectionText = findViewById(R.id.connexionText);
        statusText = findViewById(R.id.statusText);
        touchEndImage = findViewById(R.id.ImageTouchEnd);
        infosText = findViewById(R.id.infos_textView);
        statusText.setOnTouchListener(new TouchListener(1, this));
        photoText = findViewById(R.id.photoText);
        justifText = findViewById(R.id.justif);
        keyboard = new Keyboard(this, R.xml.keyboard);
        hasLaser = app.isOpticon();

        // A device with a laser always opens in laser mode and shows the toggle button.
        if (hasLaser) {
            app.setCameraMode(false);
            laserToggle.setVisibility(View.VISIBLE);
        }

        // The camera provider future is built once and stored in the shared provider holder under
        // its lock; later creations reuse instanceFuture instead of building a new chain. The
        // device config is set every time, with 0 below the UPSIDE_DOWN_CAKE API level.
        ProviderHolder provider = CameraProviderHolder.INSTANCE.provider;
        ListenableFuture providerFuture;
        synchronized (provider.lock) {
            Object globalLock = Locks.GLOBAL;
            provider.deviceConfig = Converter.of(Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE ? ApiUtils.getDeviceId(this) : 0);
            providerFuture = (TaskHandle) provider.instanceFuture;

            if (providerFuture == null) {
                SurfaceTask surfaceTask = new SurfaceTask(this, null);
                ListenableFuture initFuture = (ListenableFuture) provider.initFuture;
                TaskHandle providerTask = initFuture instanceof TaskHandle
                        ? (TaskHandle) initFuture
                        : new TaskHandle(initFuture);
                ChainedCallback chainedCallback = new ChainedCallback(2, surfaceTask);
                ChainingFuture chained = FutureUtils.transform(providerTask,
                        new ScanResultCallback(6, chainedCallback),
                        Schedulers.immediate());
                ProviderCallback providerCallback = new ProviderCallback(provider, surfaceTask, this, 1);
                ScanResultCallback onSurfaceReady = new ScanResultCallback(7, providerCallback);
                Executor scheduler = Schedulers.immediate();
                // The chain runs the init future, then the surface task, then the provider
                // callback, all on the immediate scheduler; a listener with reset task index 21 is
                // attached to the final handle.
                TaskHandle handle = FutureUtils.transform(chained, new TaskWrapper(17, onSurfaceReady),
                        scheduler);
                provider.instanceFuture = handle;
                TaskWrapper resetTask = new TaskWrapper(21, provider);
                Executor listenerScheduler = Schedulers.immediate();
                handle.addListener(new DispatchTask(handle, 0, resetTask), listenerScheduler);
                providerFuture = FutureUtils.wrap(handle);
            }
        }

        Resolver resolver = new Resolver(5);
        ResolverWrapper resolverWrapper = new ResolverWrapper(resolver);
        Executor resultScheduler = Schedulers.immediate();
        // A last transform with Resolver 5 produces cameraProviderFuture, whose completion runs a
        // DelayedRunnable on the main executor.
        cameraProviderFuture = FutureUtils.transform(providerFuture,
                new TaskWrapper(17, resolverWrapper),
                resultScheduler);
        cameraProviderFuture.addListener(new DelayedRunnable(27, this), ContextCompat.getMainExecutor(this));

        if (isWifiSetupMode) statusText.setText("Wi-Fi douchette : " + app.readSsid());

        if (hasLaser) {
            // Laser reads arrive as typed text in codeInput, where ScanTextWatcher picks them up.
            codeInput.addTextChangedListener(new ScanTextWatcher(this));
            codeInput.setOnTouchListener(new EditTouchListener(1));
            laserToggle.setOnClickListener(this);
        }

        // In picker mode none of the control buttons get listeners, so only touches and the laser
        // toggle act.
        if (!isPickerMode) {
            manualButton.setOnClickListener(this);
            cancelLastButton.setOnClickListener(this);
            frequencyButton.setOnClickListener(this);
            connectButton.setOnClickListener(this);
            detailButton.setOnClickListener(this);
            confirmPhotoButton.setOnClickListener(this);
            skipPhotoButton.setOnClickListener(this);
            sendPhotoButton.setOnClickListener(this);
            retakeButton.setOnClickListener(this);
            takePhotoButton.setOnClickListener(this);

            // A sharing device not yet in client mode pings its server during creation; an answer
            // whose first "_|_" field is OK turns client mode on.
            if (app.isSharing() && !app.isClientMode()) {
                String resp = app.sendControlRequest("PING");
                String[] tokens = resp.split("\\_\\|\\_", -1);
                String verdict = tokens[0];
                if (verdict.equals("OK")) app.setClientMode(true);
            }
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // hardware keys that switch between laser and camera scanning
        if (!isPictureShowing() && hasLaser && !photoPending && (keyCode == KeyEvent.KEYCODE_SEARCH
                || keyCode == KeyEvent.KEYCODE_UNKNOWN ||
                keyCode == 1019 ||
                keyCode == KeyEvent.KEYCODE_F3)) {
            app.setCameraMode(!app.isCameraMode());
            // KEYCODE_SEARCH only flips the mode, icon and input views; the other toggle keys also
            // bind or release the camera.
            if (keyCode == KeyEvent.KEYCODE_UNKNOWN ||
                    keyCode == 1019 ||
                    keyCode == KeyEvent.KEYCODE_F3) {
                if (app.isCameraMode()) startCamera(false);
                else unbindCamera();
            }

            if (app.isCameraMode())
                laserToggle.setImageResource(R.drawable.laser);
            else laserToggle.setImageResource(R.drawable.camera);
            updateInputMode();
            return true;
        } else if (hasLaser && !app.isCameraMode() && !keyHeld &&
                (keyCode == KeyEvent.KEYCODE_BUTTON_L1 || keyCode == 1012 ||
                        keyCode == 1011 || keyCode == KeyEvent.KEYCODE_BUTTON_R1 ||
                        keyCode == KeyEvent.KEYCODE_COPY || keyCode == KeyEvent.KEYCODE_CUT)) {
            // The status is cleared only once per press, because keyHeld blocks repeats until
            // onKeyUp or KEYCODE_V; nothing is cleared while a picture shows.
            if (!isPictureShowing()) {
                keyHeld = true;
                setStatusColor(0, 0, false);
                statusText.setText("");
            }
        } else if (hasLaser && !app.isCameraMode() && keyCode == KeyEvent.KEYCODE_V) {
            keyHeld = false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only four of the six trigger keys release keyHeld here; after L1 or R1 it is released by
        // KEYCODE_V or the next onResume.
        if (hasLaser && !app.isCameraMode() &&
                (keyCode == 1012 || keyCode == 1011 ||
                        keyCode == KeyEvent.KEYCODE_COPY || keyCode == KeyEvent.KEYCODE_CUT)) {
            keyHeld = false;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Leaving the screen with no pending result from another activity, once a camera was
        // bound, closes this activity. Otherwise scanning just stops, so the return finds the
        // screen intact.
        if (!awaitingResult && camera != null) {
            unbindCamera();
            finish();
        } else stopCamera();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Shuts down the single-thread analysis executor created in setupCamera; executors of any
        // other type are left alone.
        if (imageAnalysis != null && imageAnalysis.analyzerExecutor instanceof ExecutorService) {
            ((ExecutorService) imageAnalysis.analyzerExecutor).shutdown();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Returning from a launched activity consumes the awaitingResult flag and skips the reset,
        // so the state left by the result handler survives.
        if (awaitingResult) awaitingResult = false;
        else {
            // A full resume re-reads the mode, returns to the current input mode, hides all
            // optional buttons and then shows them again from the application settings.
            readIntentFlags();
            keyHeld = false;
            updateInputMode();
            if (!awaitingResult) refreshScanCount();
            awaitingResult = false;
            cancelLastButton.setVisibility(View.GONE);
            frequencyButton.setVisibility(View.GONE);
            modeLabel.setVisibility(View.GONE);
            manualButton.setVisibility(View.GONE);
            updateConnectionStatus();

            if (!isPickerMode) {
                // Cancel-last is offered only in plain entry mode; the frequency button needs a
                // server connection or the central role.
                if (app.isAnnuleDernier() && !app.isModeSortie() && !app.isModeBadge())
                    cancelLastButton.setVisibility(View.VISIBLE);
                if (app.isSaisieManuelle())
                    manualButton.setVisibility(View.VISIBLE);
                if (!app.isStandalone() || app.isMaster())
                    frequencyButton.setVisibility(View.VISIBLE);
                if (app.isModeBadge()) {
                    modeLabel.setVisibility(View.VISIBLE);
                    modeLabel.setText("Mode badge");
                } else if (app.isModeSortie()) {
                    modeLabel.setVisibility(View.VISIBLE);
                    modeLabel.setText("Mode sortie");
                }
                detailLayout.setVisibility(View.VISIBLE);
                detailButton.setVisibility(app.countActiveRepresentations() > 1 ? View.VISIBLE : View.GONE);
            } else {
                detailLayout.setVisibility(View.GONE);
                connectionText.setVisibility(View.GONE);
                // In picker mode a warning is shown when the device is standalone or sharing and
                // the server is offline.
                if (isPickerMode && !isWifiSetupMode && (app.isStandalone() || app.isSharing()) && !app.isServerOnline())
                    statusText.setText(HtmlUtils.fromHtml("<br/><font color='#EE0000'>PAS DE CONNEXION INTERNET</font><br/><br/>" +
                            "Nous vous recommandons de vous connecter, sinon vous ne pourrez pas retrouver des billets par nom, ni contrôler les billets autres que Festik.<br/>"));
            }
        }
        // Focus goes to the code input and the soft keyboard is hidden; a new View is used for the
        // window token when nothing has focus.
        codeInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View currentView = getCurrentFocus();
        if (currentView == null) currentView = new View(this);
        imm.hideSoftInputFromWindow(currentView.getWindowToken(), 0);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        Date now = new Date();
        long currentTouchTime = now.getTime();
        if (!(lastTouchTime == -1) && (currentTouchTime - lastTouchTime < 500)) {
            return false;
        }
        lastTouchTime = currentTouchTime;
        if (isPictureShowing() || resultShowing) {
            return super.onTouchEvent(event);
        }
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        // Outside picker mode, a press while scanning is stopped restarts it and resets the status
        // and count.
        if (!isPickerMode && action == MotionEvent.ACTION_DOWN && !cameraActive) {
            if (!hasLaser || app.isCameraMode()) startCamera(false);
            setStatusColor(0, 0, false);
            statusText.setText("...");
            refreshScanCount();
        }
        // In picker mode, once scanning has stopped after a result, a touch finishes the activity.
        // Wi-Fi setup simply closes; otherwise the ticket is returned with RESULT_OK only for
        // status 1.
        boolean gotResult = isPickerMode && !cameraActive &&
                (currentTicket != null || isWifiSetupMode);
        if (gotResult) {
            if (isWifiSetupMode) {
                finish();
                return true;
            }
            unbindCamera();

            Intent result = new Intent();
            result.putExtra("ticket", currentTicket);
            setResult(currentTicket.status == 1 ? RESULT_OK : RESULT_CANCELED, result);
            finish();
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Shows the connection panel only when a server is set, the device is not standalone and the
     * port is between 1 and 1022 or above 1023; a port of exactly 1023 or 0 hides it. Client mode
     * shows a green connected state, and any other mode a red lost state with the ping button.
     */
    public final void updateConnectionStatus() {
        if (!isPickerMode) {
            boolean hasValidSource = !app.getControlServer().equals("") &&
                    ((app.getControlPort() > 0 && app.getControlPort() < 1023 && !app.isStandalone()) ||
                            (app.getControlPort() > 1023 && !app.isStandalone()));
            if (!hasValidSource) {
                connectLayout.setVisibility(View.GONE);
                return;
            }
            connectLayout.setVisibility(resultShowing ? View.GONE : View.VISIBLE);
            String label = "Guichet N°" + app.getShortControlServer();
            // When sharing, the label names the full server instead of the counter number; the
            // lost state always uses the counter label.
            if (app.isSharing()) label = "Partage : " + app.getControlServer();
            if (app.isClientMode()) {
                connectButton.setVisibility(View.GONE);
                connectionText.setText(label + "\nConnexion OK");
                connectionText.setTextColor(Color.parseColor("#00FF00"));
                connectionIcon.setImageResource(R.drawable.green_connect);
            } else {
                connectButton.setVisibility(View.VISIBLE);
                connectionText.setText("Guichet N°" + app.getShortControlServer() + "\nConnexion perdue");
                connectionText.setTextColor(Color.parseColor("#FF0000"));
                connectionIcon.setImageResource(R.drawable.red_connect);
            }
        } else connectLayout.setVisibility(View.GONE);
    }

    /**
     * Shows either the laser input, cleared and focused, or the camera preview, then resets the
     * status; it does not bind or release the camera itself.
     */
    public final void updateInputMode() {
        if (hasLaser && !app.isCameraMode()) {
            previewView.setVisibility(View.GONE);
            codeInput.setVisibility(View.VISIBLE);
            codeInput.setEnabled(true);
            codeInput.setText("");
            codeInput.requestFocus();
        } else {
            previewView.setVisibility(View.VISIBLE);
            codeInput.setVisibility(View.GONE);
        }
        setStatusColor(0, 0, false);
        statusText.setText("...");
    }

    /**
     * Does nothing for a standalone device or one without a server or port. Being synchronized on
     * the activity, concurrent callers build their dialogs one at a time.
     */
    public final synchronized void showNetworkLostDialog() {
        if ((app.isStandalone()) || (app.getControlServer().length() <= 0) || (app.getControlPort() <= 0)) return;
        new AlertDialog.Builder(this)
                .setTitle("Perte du réseau : pas de panique !")
                .setMessage(HtmlUtils.fromHtml("<b>Continuez le contrôle</b> hors connexion.<br/>" +
                        "Vous pourrez vous reconnecter ultérieurement."))
                .setCancelable(false)
                .setPositiveButton("OK", new IndexedClickListener(this, 1))
                .show();
    }

    /**
     * Runs once the provider is ready: it builds the preview, analysis and capture use cases,
     * attaches the barcode analyzer, and binds scanning unless the device is in laser mode.
     */
    public final void setupCamera(CameraProviderHolder providerHolder) {
        AspectRatioSetting aspectRatio = AspectRatioSetting.DEFAULT;
        // Preview and analysis share one resolution option built around a 720 by 1080 size with
        // the default aspect ratio.
        ResolutionOptions mutableOptions = new ResolutionOptions(aspectRatio,
                new ResolutionInfo(new Size(720, 1080)), null);

        UseCaseOptionsBuilder previewOptions = new UseCaseOptionsBuilder(4);
        ConfigKey resolutionKey = ConfigKeys.RESOLUTION_OPTION;
        previewOptions.options.put(resolutionKey, mutableOptions);
        FrozenOptions previewConfig = FrozenOptions.from(previewOptions.options);
        ConfigSource previewSource = new ConfigSource(previewConfig);
        ConfigValidator.validate(previewSource);
        PreviewUseCase previewUseCase = new PreviewUseCase(previewSource);
        previewUseCase.mode = PreviewUseCase.DEFAULT_MODE;
        preview = previewUseCase;
        LinkedHashSet<LensFilter> filters = new LinkedHashSet<>();
        filters.add(new LensFilter(1));
        // The camera selector holds a single lens filter with index 1.
        cameraSelector = new LensSelector(filters);
        preview.setSurfaceProvider(previewView.getSurfaceProvider());

        UseCaseOptionsBuilder captureRequestOptions = new UseCaseOptionsBuilder(2);
        // Analysis frames are requested at a fixed range of 10 to 10 fps with the always-override
        // priority, together with strategy option 0.
        Integer fps = 10;
        Range<Integer> fpsRange = new Range<>(fps, fps);
        captureRequestOptions.options.putWithPriority(CaptureKeys.option(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE),
                CaptureOption.ALWAYS_OVERRIDE, fpsRange);
        captureRequestOptions.options.put(resolutionKey, mutableOptions);
        captureRequestOptions.options.put(AnalysisConfig.STRATEGY_OPTION, 0);
        FrozenOptions stm = FrozenOptions.from(captureRequestOptions.options);
        AnalysisConfig captureConfig = new AnalysisConfig(stm);
        ConfigValidator.validate(captureConfig);
        imageAnalysis = new ImageAnalysisUseCase(captureConfig);

        BarcodeOptions options = new BarcodeOptions();
        ComponentProvider componentProvider = (ComponentProvider) ComponentHolder.getInstance().get(ComponentProvider.class);
        ScannerDelegate scanner = (ScannerDelegate) componentProvider.factory.create(options);
        Executor executor = (Executor) componentProvider.executors.provider.get();
        boolean bundled = MlUtils.isBundled();
        // The model name depends on whether the scanning model is bundled with the app.
        String scanMode = bundled ? "barcode-scanning" : "play-services-mlkit-barcode-scanning";
        ModelId id = ModelNames.of(scanMode);
        barcodeScanner = new BarcodeScannerClient(options, scanner, executor, id);

        analyzer = new ScanAnalyzer(this, 3);

        ImageAnalysisUseCase useCase = imageAnalysis;
        ExecutorService analysisExecutor = Executors.newSingleThreadExecutor();
        ScanAnalyzer currentAnalyzer = analyzer;
        // The analyzer is swapped under the use case's analyzer lock. A running processor is given
        // the new analyzer, and a use case that had none is set to state 1 and notified as active.
        synchronized (useCase.analyzerLock) {
            ListenerTask processor = useCase.processor;
            if (processor != null) {
                processor.setAnalyzer(analysisExecutor, new ScanResultCallback(4, currentAnalyzer));
            }
            if (useCase.analyzer == null) {
                useCase.state = 1;
                useCase.notifyActive();
            }
            useCase.analyzerExecutor = analysisExecutor;
            useCase.analyzer = currentAnalyzer;
        }

        // Default capture settings
        UseCaseOptionsBuilder captureConfigBuilder = new UseCaseOptionsBuilder(3);
        captureConfigBuilder.options.put(ConfigKeys.MODE_OPTION, 0);
        imageCapture = captureConfigBuilder.build();

        // All earlier bindings are released. In laser mode camera stays null, which makes onPause
        // stop scanning rather than finish, and makes unbindCamera do nothing.
        providerHolder.provider.unbindAll();
        if (hasLaser && !app.isCameraMode()) {
            camera = null;
        } else {
            camera =
                    (CameraBinding) providerHolder.bindToLifecycle(this, cameraSelector, imageAnalysis, preview);
            startCamera(false);
        }
    }

    /**
     * Builds the manual entry dialog around a custom keypad that feeds the text field. OK passes
     * the field and query to DialogClickHandler, and Cancel goes to the listener with index 4. The
     * dialog and its view are kept in fields so the by-name button can change them.
     */
    public final void showManualInput(String query) {
        LayoutInflater inflater = LayoutInflater.from(this);
        promptView = inflater.inflate(R.layout.promptkb, null);
        Button byNameButton = promptView.findViewById(R.id.parnom_button);
        byNameButton.setOnClickListener(this);
        manualPrompt = query;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(promptView);
        EditText userInput = promptView.findViewById(R.id.target);
        userInput.setOnTouchListener(new DropdownTouchListener(1, this));
        keyboardView = promptView.findViewById(R.id.keyboard_view);
        keyboardView.setKeyboard(keyboard);
        keyboardView.setOnKeyboardActionListener(new ScanKeyListener(7, userInput));
        builder.setCancelable(false)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Saisie manuelle")
                .setMessage("Entrez le numéro du billet\n ")
                .setPositiveButton("OK", new DialogClickHandler(this, userInput, query, 2))
                .setNegativeButton("Cancel", new IndexedClickListener(this, 4));
        dialog = builder.create();
        dialog.show();
    }
}
