/*
 * Counts exits or entries on this device with +1 and +10 buttons and reports the unsent part of
 * the count to a control server over HTTP. Each tap updates the counter on the UI thread, then
 * starts a background thread that runs sendCountToServer. That method posts the difference between
 * the current count and the last acknowledged one, and advances that mark only on an "OK" reply.
 * Failures go back to the UI thread through showControlServerError, and onResume refreshes a
 * connection banner with a reconnect button. isModeComptage picks the counter: exits when set,
 * entries otherwise.
 */
package net.vellatro.activities;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.vellatro.R;
import net.vellatro.classes.FApplication;

import unnamed.BaseActivity;
import unnamed.DialogClickListener;
import unnamed.NoopClickListener;
import unnamed.HtmlUtils;
import unnamed.AppUtils;
import unnamed.TaskThread;

public class SortiesActivity extends BaseActivity implements View.OnClickListener {

    public FApplication app = null;

    public TextView nbSortiesText;

    public RelativeLayout layoutConnect = null;
    public ImageView connectionImage = null;
    public TextView connexionText = null;
    public Button connexionButton = null;

    public Button plus1Button;
    public Button plus10Button;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.sorties);
        FApplication.setupInsets(this, R.id.rootSORTIE);
        app = (FApplication) getApplication();

        plus10Button = findViewById(R.id.plus10);
        plus10Button.setOnClickListener(this);
        // Double counting mode turns both buttons green.
        if (app.isModeComptageDouble()) {
            plus10Button.setBackgroundColor(Color.rgb(80, 200, 80));
        }
        plus1Button = findViewById(R.id.plus1);
        plus1Button.setOnClickListener(this);
        if (app.isModeComptageDouble()) {
            plus1Button.setBackgroundColor(Color.rgb(80, 200, 80));
        }
        findViewById(R.id.reset_sorties).setOnClickListener(this);
        nbSortiesText = findViewById(R.id.nb_sorties);
        // Exits are shown in plain counting mode and entries otherwise; onClick uses the same
        // test, so the label and the counter stay in step.
        if (app.isModeComptage()) {
            nbSortiesText.setText("Nombre de sorties : " + app.getNbSorties());
        } else {
            nbSortiesText.setText("Nombre d'entrées : " + app.getNbEntrees());
        }

        layoutConnect = findViewById(R.id.layout_connect);
        connectionImage = findViewById(R.id.imageView);
        connexionButton = findViewById(R.id.connexion_button);
        connexionButton.setOnClickListener(this);
        connexionText = findViewById(R.id.connexionText);

    }

    @Override
    public final void onResume() {
        super.onResume();
        updateConnectionView();
    }

    /**
     * The banner appears only when a control server is set and the port is 80. Client mode shows
     * it green with the reconnect button hidden; otherwise it is red with the button visible.
     */
    public final void updateConnectionView() {
        // Affiche/cache le layout de connexion + couleur
        if (!"".equals(app.getControlServer()) && app.getControlPort() == 80) {
            layoutConnect.setVisibility(View.VISIBLE);
            if (app.isClientMode()) {
                connexionButton.setVisibility(View.GONE);
                connexionText.setText("Guichet N°" + app.getShortControlServer() + "\nConnexion OK");
                connexionText.setTextColor(Color.parseColor("#00FF00"));
                connectionImage.setImageResource(R.drawable.green_connect);
            } else {
                connexionButton.setVisibility(View.VISIBLE);
                connexionText.setText("Guichet N°" + app.getShortControlServer() + "\nConnexion perdue");
                connexionText.setTextColor(Color.parseColor("#FF0000"));
                connectionImage.setImageResource(R.drawable.red_connect);
            }
        } else {
            layoutConnect.setVisibility(View.GONE);
        }

    }

    /**
     * Synchronized on the activity, like sendCountToServer. Nothing is shown in standalone mode,
     * or without both a server and a positive port, and the dialog can only be closed through its
     * OK button.
     */
    public final synchronized void showControlServerError() {
        if (!app.isStandalone()
                && app.getControlServer().length() > 0
                && app.getControlPort() > 0) {
            new AlertDialog.Builder(this)
                    .setTitle("Serveur de contrôle")
                    .setMessage(HtmlUtils.fromHtml("Problème de connexion au serveur de contrôle.<br/><br/>Utilisez le bouton : <b>Reconnecter</b>"))
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogClickListener(this, 1))
                    .show();
        }
    }

    // Envoi les sorties au serveur de contrôle
    public final synchronized void sendCountToServer() {
        // Being synchronized, calls from several tap threads run one at a time, so each one sees
        // the mark left by the previous send.
        int count;
        int lastSent;
        if (app.isModeComptage()) {
            count = app.getNbSorties();
            // The exits mark is read under stateLock; the entries mark comes through its getter.
            synchronized (app.stateLock) {
                lastSent = app.sortiesLastSent;
            }
        } else {
            count = app.getNbEntrees();
            lastSent = app.getEntreesLastSent();
        }
        // Only the unacknowledged part is sent: a count of 23 with lastSent 20 gives tosend=3, so
        // failed sends add up into the next request.
        int toSend = (count - lastSent);
        if (toSend > 0 && app.isClientMode() && app.getControlPort() > 0) {
            String data = "";
            if (app.isModeComptageDouble()) {
                // In double mode the body becomes, for example, "entrees=1&tosend=3".
                data = "entrees=1&";
            }
            String url = "http://" + app.getControlServer() + "/control/sorties.php";
            data += "tosend=" + toSend;

            int timeout = app.getTimeout();
            String response = AppUtils.postRequest(timeout, url, data);

            // Any reply other than OK, ignoring case, leaves the mark unchanged.
            int rc = response.compareToIgnoreCase("OK");
            if (rc == 0) {
                if (app.isModeComptage()) {
                    // The mark is set to the count read before the request, so taps made while the
                    // request was in flight stay pending for the next call.
                    app.setSortiesLastSent(count);
                } else {
                    app.setEntreesLastSent(count);
                }
            } else {
                if (app.isClientMode()) {
                    runOnUiThread(this::showControlServerError);
                }
            }
        } else if (toSend > 0) {
            // With nothing left to send, an earlier tap's request already carried this one.
            if (app.isClientMode()) {
                // Reached when counts are pending but client mode or a positive port is missing;
                // showControlServerError checks standalone, server and port again before showing
                // anything.
                runOnUiThread(this::showControlServerError);
            }
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.reset_sorties:
                // The reset itself is carried out by the listener on Oui.
                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Remettre à zéro le compteur des sorties ?")
                        .setMessage(HtmlUtils.fromHtml("<font color=\"#DD3333\">ATTENTION !!!<br/>Opération à n'effectuer qu'avec l'accord du SUPERVISEUR !</font><br/><br/>En cliquant sur Oui\nle compteur des sorties sera remis à zéro sur cet appareil."))
                        .setPositiveButton("Oui", new DialogClickListener(this, 0))
                        .setNegativeButton("Annuler", new NoopClickListener(9))
                        .show();
                break;
            case R.id.plus1:
                new TaskThread(this, 1).start();
                if (app.isModeComptage()) {
                    // The counter is raised and shown before the send thread starts, so the thread
                    // reads the new total.
                    app.setNbSorties(app.getNbSorties() + 1);
                    nbSortiesText.setText("Nombre de sorties : " + app.getNbSorties());
                } else {
                    app.setNbEntrees(app.getNbEntrees() + 1);
                    nbSortiesText.setText("Nombre d'entrées : " + app.getNbEntrees());
                }
                // Envoi les sorties au serveur de contrôle
                new Thread(this::sendCountToServer).start();

                break;
            case R.id.plus10:
                new TaskThread(this, 1).start();
                if (app.isModeComptage()) {
                    app.setNbSorties(app.getNbSorties() + 10);
                    nbSortiesText.setText("Nombre de sorties : " + app.getNbSorties());
                } else {
                    app.setNbEntrees(app.getNbEntrees() + 10);
                    nbSortiesText.setText("Nombre d'entrées : " + app.getNbEntrees());
                }
                // Envoi les sorties au serveur de contrôle
                new Thread(this::sendCountToServer).start();

                break;
            case R.id.connexion_button:
                // Reconnection is handed to the application's ping dialog, which receives the
                // button.
                app.showPingDialog(this, connexionButton);
                break;
        }
    }

}
