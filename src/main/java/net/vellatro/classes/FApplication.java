/*
 * Holds the process-wide settings and runtime state of a ticket-control scanner, and also does the
 * work of a local control server and of its client. Settings come from the TicketDatabase
 * parameter table through loadParameters, and each persisted setter writes its value back to that
 * table while holding stateLock. Representations, badge tickets and badge rights are cached as
 * lists read from SQLite. All SQL work is serialized on the TicketDatabase object. In sharing mode
 * processPmt, processRepresentation, listRepresentations and countControlled answer other phones
 * with strings whose fields are separated by "_|_". In client mode registerExit,
 * sendControlRequest and importRepresentation send requests in that same format to the server.
 * instance is set in onCreate, and database must be assigned before loadParameters or any
 * persisted setter is called, because those setters dereference it.
 */
package net.vellatro.classes;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.TimeZone;

import net.vellatro.R;
import unnamed.AppUtils;
import unnamed.BadgeEntry;
import unnamed.BaseActivity;
import unnamed.AppActivity;
import unnamed.ButtonClickListener;
import unnamed.Codec;
import unnamed.DialogClickHandler;
import unnamed.ExportProgress;
import androidx.core.view.ViewCompat;
import unnamed.InsetsListener;
import unnamed.NetworkStateCallback;
import unnamed.PingRunnable;
import unnamed.PingShowListener;
import unnamed.StringUtils;
import unnamed.TextBuilder;
import unnamed.Ticket;
import unnamed.TicketDatabase;
import androidx.core.view.WindowCompat;

/**
 * Single Application object, reachable through the static instance, whose public fields are
 * normally read and written through the synchronized accessors below.
 */
public class FApplication extends Application {
	// Singleton
	public static FApplication instance;
	/**
	 * Lock for every mutable field reached through the getters and setters; it is reentrant, so
	 * accessors that call other accessors, such as getControlUrl, can nest it without deadlock.
	 */
	public final Object stateLock = new Object();
	// Activité courante
	public BaseActivity currentActivity = null;
	// Sons
	public SoundPool soundPool;
	public HashMap<Integer, Integer> soundIds;
	// Application autonome
	public boolean standalone = true;
	// Mode maitresse
	public boolean master = false;
	// Partage serveur avec autres smartphones
	public boolean sharing = false;
	// Paramètre keepalive
	public boolean keepAlive = true;

	// Annulation possible du dernier contrôle
	public boolean annuleDernier = false;

	// Sortie au lieu d'entrée
	public boolean modeSortie = false;

	// Mode comptage simple
	public boolean modeComptage = false;

	// Mode comptage double
	public boolean modeComptageDouble = false;

	// Mode badge
	public boolean modeBadge = false;

	// Mode badge forcé
	public boolean modeBadgeForce = false;

	// Contrôle à distance
	public boolean clientMode = false;

	// Serveur joignable
	public boolean serverOnline = false;

	// Synchronisation des contrôles hors connexion en cours
	public boolean syncRunning = false;

	// Activation manuelle de la partie Internet de l'appli
	public boolean internet = false;

	// Dernier message d'erreur
	public String lastError = "";

	// Compteur pour le retour du PING
	public int pingCounter = 0;

	// Dernier code lu
	public String lastCode = "";

	// Version de l'appli
	public String versionName = "";
	public int versionCode = 0;

	// Recherche par nom dans la base locale, sans interroger le serveur
	public boolean localSearch = false;
	/**
	 * Read through useLocalDatabase; none of the code here assigns it after construction.
	 */
	public boolean localDatabase = false;

	// Ticket en cours pour affichage
	public BadgeEntry currentTicket = null;

	// Rotation de la caméra
	public boolean rotate90 = false;

	// Autoriser saisie manuelle de numéro de ticket
	public boolean saisieManuelle = true;

	// Mode synchronisation automatique
	public boolean synchro = false;

	// Type de liseuse
	public String laserId = "CS4070";
	/**
	 * Persisted under PREF_LASER. The field starts as true, but loadParameters falls back to "0",
	 * so it becomes false when no value has been stored.
	 */
	public boolean opticon = true;

	// Nom d'hote du partage en réseau local
	public String controlServer = "";

	// Port réseau du serveur local
	public int controlPort = 0;

	// Identification de l'appli
	public String ident = "NONE";

	// Zoom lecture de code
	public int zoomScan = 1;

	// Zoom photo
	public int zoomPhoto = 30;

	// Paramètre du web-service / réseau internet
	public String serverUrl = "";
	/**
	 * Base URL of the tools web service, stored under PREF_TOOLS_URL.
	 */
	public String toolsUrl = "";
	/**
	 * These credentials are the first two fields of every query that importRepresentation builds.
	 */
	public String serverUid = "";
	public String serverPassword = "";

	// Paramètres du réseau local
	public String ssid = "";

	// Ping serveur en cours
	public boolean pingInProgress = false;

	// Caméra choisie à la place de la liseuse laser
	public boolean cameraMode = false;

	// Timeout pour la connexion au serveur
	public int timeout = 10000;

	// Délai de synchronisation
	public int deltaSync = 120;

	// Compteur de sorties et entrees
	public int nbSorties = 0;
	/**
	 * Persisted counters: each setter writes them straight to the parameter table, and
	 * loadParameters reads them back as integers, defaulting to 0.
	 */
	public int nbEntrees = 0;
	public int entreesLastSent = 0;
	public int sortiesLastSent = 0;

	// Couleur de fond des representations déja contrôlés
	public int badColor = 0xffff0000;

	// Base de données du smartphone
	public TicketDatabase database = null;

	// Liste des représentations savoir lesquels sont ouvertes et fermées
	public ArrayList<Ticket> representations = null;

	// Liste des tickets (nom, id, actif)
	public ArrayList ticketList = null;

	// Droits du badge chargé
	public ArrayList badgeRights = null;

	// Date de dernier import
	public long lastImport = 0;

	// Compteurs cumulés
	public int importedCount = 0;
	/**
	 * Running totals that addCounts increases from server replies; they are kept only in memory
	 * and are never saved.
	 */
	public int sentCount = 0;
	public int rejectedCount = 0;

	// Numéro de départ pour le badge
	public int badgeStart = 0;

	// Suivi du réseau
	public NetworkRequest networkRequest = null;
	public ConnectivityManager connectivityManager = null;
	public NetworkStateCallback networkCallback = null;

	// Envoyer une requete au serveur de controle
	public final Object controlLock = new Object();

	// liens statiques vers les preferences
	public final static String PREF_TIMEOUT = "timeout";
	/**
	 * Keys of the database parameter table. Renaming one leaves the value stored under the old key
	 * unread, so the default is used again.
	 */
	public final static String PREF_NB_SORTIES = "nbsorties";
	public final static String PREF_SORTIES_LAST_SENT = "sortieslastsent";
	public final static String PREF_NB_ENTREES = "nbentrees";
	public final static String PREF_ENTREES_LAST_SENT = "entreeslastsent";
	public final static String PREF_LAST_IMPORT = "lastimport";
	public final static String PREF_BAD_COLOR = "badcolor";
	public final static String PREF_IDENT = "ident";
	public final static String PREF_ZOOM_SCAN = "zoomscan";
	public final static String PREF_ZOOM_PHOTO = "zoomphoto";
	public final static String PREF_CONTROL_SERVEUR = "controlserveur";
	public final static String PREF_CONTROL_PORT = "controlport";
	public final static String PREF_STANDALONE = "standalone";
	public final static String PREF_MODE_MASTER = "maitresse";
	public final static String PREF_SHARE = "partage";
	public final static String PREF_INTERNET = "internet";
	public final static String PREF_KEEP_ALIVE = "keepalive";
	public final static String PREF_ANNULE_DERNIER = "annule_dernier";
	public final static String PREF_SERVEUR_UID = "serveruid";
	public final static String PREF_SERVEUR_PWD = "serverpwd";
	public final static String PREF_SERVEUR_URL = "serverurl";
	public final static String PREF_TOOLS_URL = "toolsurl";
	public final static String PREF_BADGE_START = "badgestart";
	public final static String PREF_CAM_ROTATION = "rotate90";
	public final static String PREF_SAISIE_MANUELLE = "saisie_manuelle";
	public final static String PREF_MODE_BADGE = "mode_badge";
	public final static String PREF_MODE_BADGE_FORCE = "mode_badge_force";
	/**
	 * Shared by simple and double counting: "1" means simple, "2" means double and "0" means
	 * neither, which is why both flags are decoded from this one key.
	 */
	public final static String PREF_MODE_COMPTAGE = "mode_comptage";
	public final static String PREF_MODE_SORTIE = "mode_sortie";
	public final static String PREF_SYNCHRO = "synchro";
	public final static String PREF_DELTA_SYNC = "deltasynchro";
	public final static String PREF_LASER = "is_opticon";
	public final static String PREF_LASER_ID = "laser_id";

	/*
	* =====================================================
	* Initialisations
	* =====================================================
	*/

	public FApplication() {
		// The list built here is discarded at once, so the constructor leaves no state behind.
		new ArrayList<>();
	}

	// Création application
	@Override
	public final void onCreate () {
		// Publishes the singleton first, so code running during or after start-up, including
		// processPmt's use of instance, can reach this object.
		instance = this;
		super.onCreate();
	}

	// Affichage bord à bord de l'activité
	public static void setupInsets (AppActivity activity, int viewId) {
		// Lets the activity draw behind the system bars; the listener attached to the given view
		// then handles the insets.
		WindowCompat.setDecorFitsSystemWindows(activity.getWindow(), false);
		View view = activity.findViewById(viewId);
		ViewCompat.setOnApplyWindowInsetsListener(view, new InsetsListener(6));
	}

	// Conversion tolérante : valeur par défaut si la chaîne n'est pas un entier
	private static int toInt (String value, int defaultValue) {
		// Integer.parseInt also throws NumberFormatException on null, so both a null value and a
		// value such as "12a" return defaultValue.
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * Long counterpart of toInt, with the same rule that null or malformed text returns
	 * defaultValue.
	 */
	private static long toLong (String value, long defaultValue) {
		try {
			return Long.parseLong(value);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	// Chargement des paramètres enregistrés
	public final void loadParameters() {
		// Does nothing until database is set. Flags are stored as "1" or "0" and compared with
		// equals, so any other stored text reads as false.
		synchronized (stateLock) {
			if (database != null) {
				ident = database.getParameter(PREF_IDENT, ident);
				standalone = database.getParameter(PREF_STANDALONE, "1").equals("1");
				master = database.getParameter(PREF_MODE_MASTER, "0").equals("1");
				// Turns clientMode on when the app is not standalone, but never turns it off here;
				// a later standalone load keeps whatever clientMode already held.
				if (!standalone) {
					clientMode = true;
				}
				sharing = database.getParameter(PREF_SHARE, "0").equals("1");
				internet = database.getParameter(PREF_INTERNET, "1").equals("1");
				keepAlive = database.getParameter(PREF_KEEP_ALIVE, "0").equals("1");
				annuleDernier = database.getParameter(PREF_ANNULE_DERNIER, "0").equals("1");
				modeSortie = database.getParameter(PREF_MODE_SORTIE, "0").equals("1");
				modeComptage = database.getParameter(PREF_MODE_COMPTAGE, "0").equals("1");
				// Same key as the line above: a stored "2" turns double counting on and leaves
				// simple counting off.
				modeComptageDouble = database.getParameter(PREF_MODE_COMPTAGE, "0").equals("2");
				modeBadge = database.getParameter(PREF_MODE_BADGE, "0").equals("1");
				modeBadgeForce = database.getParameter(PREF_MODE_BADGE_FORCE, "0").equals("1");
				rotate90 = database.getParameter(PREF_CAM_ROTATION, "0").equals("1");
				saisieManuelle = database.getParameter(PREF_SAISIE_MANUELLE, "1").equals("1");
				synchro = database.getParameter(PREF_SYNCHRO, "0").equals("1");
				opticon = database.getParameter(PREF_LASER, "0").equals("1");
				laserId = database.getParameter(PREF_LASER_ID, laserId);
				controlServer = database.getParameter(PREF_CONTROL_SERVEUR, "192.168.1.101");
				// The default text is "80", but an unparsable stored value gives port 0, which
				// makes isNetworkEnabled rely on the internet flag alone.
				controlPort = toInt(database.getParameter(PREF_CONTROL_PORT, "80"), 0);
				zoomScan = toInt(database.getParameter(PREF_ZOOM_SCAN, "1"), 1);
				zoomPhoto = toInt(database.getParameter(PREF_ZOOM_PHOTO, "30"), 30);
				serverUrl = database.getParameter(PREF_SERVEUR_URL, "https://control.example/control");
				toolsUrl = database.getParameter(PREF_TOOLS_URL, "https://tools.example/webservice/controls_douchette/");
				serverUid = database.getParameter(PREF_SERVEUR_UID, "nom@domain.com");
				serverPassword = database.getParameter(PREF_SERVEUR_PWD, "");
				timeout = toInt(database.getParameter(PREF_TIMEOUT, "14000"), 14000);
				deltaSync = toInt(database.getParameter(PREF_DELTA_SYNC, "120"), 120);
				nbSorties = toInt(database.getParameter(PREF_NB_SORTIES, "0"), 0);
				nbEntrees = toInt(database.getParameter(PREF_NB_ENTREES, "0"), 0);
				badgeStart = toInt(database.getParameter(PREF_BADGE_START, "0"), 0);
				lastImport = toLong(database.getParameter(PREF_LAST_IMPORT, "0"), 0L);
				sortiesLastSent = toInt(database.getParameter(PREF_SORTIES_LAST_SENT, "0"), 0);
				entreesLastSent = toInt(database.getParameter(PREF_ENTREES_LAST_SENT, "0"), 0);
				// Colors are stored as signed decimal text. Color.RED is 0xffff0000, which is
				// saved as "-65536", and parseInt reads it back exactly.
				badColor = toInt(database.getParameter(PREF_BAD_COLOR, String.valueOf(Color.RED)), Color.RED);
				// Both lists are reloaded while stateLock is still held; their setters re-enter
				// that lock, which is allowed because it is reentrant.
				loadRepresentations();
				loadTickets();
			}
		}
	}

	public final TicketDatabase getDatabase() {
		synchronized (stateLock) {
			return database;
		}
	}

	// Réouverture de la base puis rechargement des paramètres et des listes
	public final void reloadData() {
		// Reopens the database, then repeats the whole parameter and list load; nothing happens
		// when no database is set.
		TicketDatabase base = getDatabase();
		if (base != null) {
			base.openDatabase();
			loadParameters();
		}
	}

	// Nom d'identification de l'appli
	public final String getIdent() {
		synchronized (stateLock) {
			return ident;
		}
	}

	/**
	 * Like every persisted setter below, this needs database to be non-null, because the
	 * write-through is not guarded.
	 */
	public final void setIdent(String identParam) {
		synchronized (stateLock) {
			ident = identParam;
			// Enregistrer l'info dans les parametres
			database.saveParameter(PREF_IDENT, ident);
		}
	}

	public final boolean isStandalone() {
		synchronized (stateLock) {
			return standalone;
		}
	}

	public final void setStandalone (boolean standAlone) {
		synchronized (stateLock) {
			standalone = standAlone;
			// Enregistrer l'info dans les parametres
			database.saveParameter(PREF_STANDALONE, standalone ? "1" : "0");
		}
	}

	public final boolean isMaster() {
		synchronized (stateLock) {
			// Master mode only counts on a standalone device: a stored master flag is ignored
			// while the app acts as a client.
			return standalone && master;
		}
	}

	public final void setMaster (boolean maitresse) {
		synchronized (stateLock) {
			master = maitresse;
			// Enregistrer l'info dans les parametres
			database.saveParameter(PREF_MODE_MASTER, master ? "1" : "0");
		}
	}

	public final boolean isClientMode() {
		synchronized (stateLock) {
			return clientMode;
		}
	}

	/**
	 * Runtime only: the value is not persisted, and loadParameters may force it back to true.
	 */
	public final void setClientMode (boolean isClient) {
		synchronized (stateLock) {
			clientMode = isClient;
		}
	}

	public final boolean isSharing() {
		synchronized (stateLock) {
			// Sharing only takes effect on a device that is not standalone, which is the reverse
			// of the rule in isMaster.
			return !standalone && sharing;
		}
	}

	public final void setPartage (boolean partage) {
		synchronized (stateLock) {
			sharing = partage;
			// Enregistrer l'info dans les parametres
			database.saveParameter(PREF_SHARE, sharing ? "1" : "0");
		}
	}

	public final void setInternet (boolean enable) {
		synchronized (stateLock) {
			internet = enable;
			// Si on revient à off, on remet à 0 le statut du serveur
			if (!enable) {
				// Turning internet off also marks the server unreachable, so nothing treats it as
				// online until a new ping succeeds.
				serverOnline = false;
			}
			// Enregistrer l'info dans les parametres
			database.saveParameter(PREF_INTERNET, internet ? "1" : "0");
		}
	}

	public final boolean isServerOnline() {
		synchronized (stateLock) {
			return serverOnline;
		}
	}

	public final void setServerOnline (boolean online) {
		synchronized (stateLock) {
			serverOnline = online;
		}
	}

	public final boolean isSyncRunning() {
		synchronized (stateLock) {
			return syncRunning;
		}
	}

	public final void setSyncRunning (boolean running) {
		synchronized (stateLock) {
			syncRunning = running;
		}
	}

	public final boolean isKeepAlive() {
		synchronized (stateLock) {
			return keepAlive;
		}
	}

	public final void setKeepAlive (boolean enable) {
		synchronized (stateLock) {
			keepAlive = enable;
			// Enregistrer l'info dans les parametres
			database.saveParameter(PREF_KEEP_ALIVE, enable ? "1" : "0");
		}
	}

	public final boolean isAnnuleDernier() {
		synchronized (stateLock) {
			return annuleDernier;
		}
	}

	public final void setAnnuleDernier (boolean enable) {
		synchronized (stateLock) {
			annuleDernier = enable;
			// Enregistrer l'info dans les parametres
			database.saveParameter(PREF_ANNULE_DERNIER, annuleDernier ? "1" : "0");
		}
	}

	public final boolean isModeSortie() {
		synchronized (stateLock) {
			return modeSortie;
		}
	}

	/**
	 * Exit mode and counting modes are exclusive: entering exit mode clears both counting flags,
	 * both in memory and in the shared stored key.
	 */
	public final void setModeSortie (boolean sortie) {
		synchronized (stateLock) {
			modeSortie = sortie;
			// Passer en mode entrée si besoin
			if (modeSortie) {
				modeComptage = false;
				modeComptageDouble = false;
				database.saveParameter(PREF_MODE_COMPTAGE, "0");
			}
			// Enregistrer l'info dans les parametres
			database.saveParameter(PREF_MODE_SORTIE, sortie ? "1" : "0");
		}
	}

	public final boolean isModeComptage() {
		synchronized (stateLock) {
			return modeComptage;
		}
	}

	public final boolean isModeComptageDouble() {
		synchronized (stateLock) {
			return modeComptageDouble;
		}
	}

	/**
	 * Setting one counting mode clears the other. Disabling simple counting writes "0" to the
	 * shared key, so after a reload double counting is off as well.
	 */
	public final void setModeComptage (boolean enable) {
		synchronized (stateLock) {
			modeComptage = enable;
			if (modeComptage) {
				modeComptageDouble = false;
			}
			// Enregistrer l'info dans les parametres
			database.saveParameter(PREF_MODE_COMPTAGE, enable ? "1" : "0");
		}
	}

	public final void setModeComptageDouble (boolean enable) {
		synchronized (stateLock) {
			modeComptageDouble = enable;
			// Mirror of setModeComptage: enabling double counting clears simple counting, and the
			// value stored under the shared key is "2".
			if (modeComptageDouble) {
				modeComptage = false;
			}
			// Enregistrer l'info dans les parametres
			database.saveParameter(PREF_MODE_COMPTAGE, enable ? "2" : "0");
		}
	}

	public final boolean isModeBadge() {
		synchronized (stateLock) {
			return modeBadge;
		}
	}

	public final void setModeBadge (boolean badge) {
		synchronized (stateLock) {
			modeBadge = badge;
			// Enregistrer l'info dans les parametres
			database.saveParameter(PREF_MODE_BADGE, modeBadge ? "1" : "0");
		}
	}

	public final boolean isModeBadgeForce() {
		synchronized (stateLock) {
			return modeBadgeForce;
		}
	}

	public final void setModeBadgeForce (boolean force) {
		synchronized (stateLock) {
			modeBadgeForce = force;
			// Enregistrer l'info dans les parametres
			database.saveParameter(PREF_MODE_BADGE_FORCE, modeBadgeForce ? "1" : "0");
		}
	}

	public final boolean isRotate90() {
		synchronized (stateLock) {
			return rotate90;
		}
	}

	public final void setRotate90 (boolean enable) {
		synchronized (stateLock) {
			rotate90 = enable;
			// Enregistrer l'info dans les parametres
			database.saveParameter(PREF_CAM_ROTATION, enable ? "1" : "0");
		}
	}

	// Dernier code lu
	public final String getLastCode() {
		synchronized (stateLock) {
			return lastCode;
		}
	}

	public final void setLastCode (String code) {
		synchronized (stateLock) {
			lastCode = code;
		}
	}

	public final boolean isSaisieManuelle() {
		synchronized (stateLock) {
			return saisieManuelle;
		}
	}

	public final void setSaisieManuelle (boolean enable) {
		synchronized (stateLock) {
			saisieManuelle = enable;
			database.saveParameter(PREF_SAISIE_MANUELLE, enable ? "1" : "0");
		}
	}

	public final int getZoomScan() {
		synchronized (stateLock) {
			return zoomScan;
		}
	}

	public final void setZoomScan (int zoom) {
		synchronized (stateLock) {
			zoomScan = zoom;
			database.saveParameter(PREF_ZOOM_SCAN, String.valueOf(zoom));
		}
	}

	public final int getZoomPhoto() {
		synchronized (stateLock) {
			return zoomPhoto;
		}
	}

	public final void setZoomPhoto (int zoom) {
		synchronized (stateLock) {
			zoomPhoto = zoom;
			database.saveParameter(PREF_ZOOM_PHOTO, String.valueOf(zoom));
		}
	}

	public final int getBadColor() {
		synchronized (stateLock) {
			return badColor;
		}
	}

	public final void setBadColor (int color) {
		synchronized (stateLock) {
			badColor = color;
			database.saveParameter(PREF_BAD_COLOR, String.valueOf(color));
		}
	}

	public final String getSsid() {
		synchronized (stateLock) {
			return ssid;
		}
	}

	public final void setSsid (String ssidParam) {
		synchronized (stateLock) {
			ssid = ssidParam;
		}
	}

	// Nom du réseau wifi courant
	public final String readSsid() {
		String wifiSsid = "";
		// On API 31 and later, the cached ssid set through setSsid is returned without querying
		// WifiManager.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			synchronized (stateLock) {
				return ssid;
			}
		}
		// On older versions, the SSID is read from the current Wi-Fi connection.
		WifiInfo connectionInfo = ((WifiManager) getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
		if (connectionInfo != null && connectionInfo.getSSID() != null && !connectionInfo.getSSID().equals("")) {
			// Removes the surrounding double quotes that WifiInfo returns, so a quoted "Hall"
			// becomes Hall before it is cached. When no SSID is available, "" is returned and the
			// cache is left unchanged.
			wifiSsid = connectionInfo.getSSID().replaceAll("^\"|\"$", "");
			setSsid(wifiSsid);
		}
		return wifiSsid;
	}

	public final long getLastImport () {
		synchronized (stateLock) {
			return lastImport;
		}
	}

	// Nombre de sorties à synchro
	public final int getNbSorties() {
		synchronized (stateLock) {
			return nbSorties;
		}
	}

	public final void setNbSorties (int nb) {
		synchronized (stateLock) {
			nbSorties = nb;
			database.saveParameter(PREF_NB_SORTIES, String.valueOf(nbSorties));
		}
	}

	// Nombre d'entrees à synchro
	public final int getNbEntrees() {
		synchronized (stateLock) {
			return nbEntrees;
		}
	}

	public final void setNbEntrees (int nb) {
		synchronized (stateLock) {
			nbEntrees = nb;
			database.saveParameter(PREF_NB_ENTREES, String.valueOf(nbEntrees));
		}
	}

	// Mode d'ecriture sur liseuse
	public final boolean isOpticon() {
		synchronized (stateLock) {
			return opticon;
		}
	}

	public final void setOpticon (boolean opticon) {
		synchronized (stateLock) {
			this.opticon = opticon;
			// Enregistrer l'info dans les parametres
			database.saveParameter(PREF_LASER, opticon ? "1" : "0");
		}
	}

	public final String getServerPassword() {
		synchronized (stateLock) {
			return serverPassword;
		}
	}

	public final void setServerPassword (String serverPassword) {
		synchronized (stateLock) {
			this.serverPassword = serverPassword;
			// Enregistrer l'info dans les parametres
			database.saveParameter(PREF_SERVEUR_PWD, serverPassword);
		}
	}

	public final String getServerUrl() {
		synchronized (stateLock) {
			return serverUrl;
		}
	}

	public final void setServerUrl (String serverUrl) {
		synchronized (stateLock) {
			this.serverUrl = serverUrl;
			// Enregistrer l'info dans les parametres
			database.saveParameter(PREF_SERVEUR_URL, serverUrl);
		}
	}

	public final String getToolsUrl() {
		synchronized (stateLock) {
			return toolsUrl;
		}
	}

	public final void setToolsUrl (String toolsUrl) {
		synchronized (stateLock) {
			this.toolsUrl = toolsUrl;
			// Enregistrer l'info dans les parametres
			database.saveParameter(PREF_TOOLS_URL, toolsUrl);
		}
	}

	public final String getServerUid() {
		synchronized (stateLock) {
			return serverUid;
		}
	}

	public final void setServerUid (String serverId) {
		synchronized (stateLock) {
			this.serverUid = serverId;
			// Enregistrer l'info dans les parametres
			database.saveParameter(PREF_SERVEUR_UID, serverUid);
		}
	}

	public final String getControlServer() {
		synchronized (stateLock) {
			return controlServer;
		}
	}

	/**
	 * Shortens one form of address: a value of exactly 13 characters that starts with the fixed
	 * 11-character prefix keeps only its last two characters. Any other value is returned
	 * unchanged.
	 */
	public final String getShortControlServer() {
		String controlServerRet = getControlServer();
		if (controlServerRet.startsWith("192.168.1.2") && controlServerRet.length() ==  13) {
			controlServerRet = controlServerRet.substring(11);
		}
		return controlServerRet;
	}

	public final void setControlServer (String controlServerParam) {
		synchronized (stateLock) {
			this.controlServer = controlServerParam;
			// Enregistrer l'info dans les parametres
			database.saveParameter(PREF_CONTROL_SERVEUR, controlServer);
		}
	}

	public final int getControlPort() {
		synchronized (stateLock) {
			return controlPort;
		}
	}

	public final void setControlPort (int port) {
		synchronized (stateLock) {
			this.controlPort = port;
			// Enregistrer l'info dans les parametres
			database.saveParameter(PREF_CONTROL_PORT, String.valueOf(controlPort));
		}
	}

	public final boolean isRemoteControl() {
		synchronized (stateLock) {
			// Remote control needs a non-standalone device and a port above 1023: port 8080 gives
			// true, while port 80 gives false.
			return !standalone && controlPort > 1023;
		}
	}

	public final boolean isNetworkEnabled() {
		synchronized (stateLock) {
			// Si on est client par défaut on ignore le réglage internet
			return controlPort == 80 && !sharing || internet;
		}
	}

	// Recherche par nom locale plutôt que sur le serveur
	public final boolean useLocalSearch() {
		synchronized (stateLock) {
			return localSearch;
		}
	}

	public final boolean useLocalDatabase() {
		synchronized (stateLock) {
			return localDatabase;
		}
	}

	public final boolean isCameraMode() {
		synchronized (stateLock) {
			return cameraMode;
		}
	}

	public final void setCameraMode (boolean enable) {
		synchronized (stateLock) {
			cameraMode = enable;
		}
	}

	public final String getLastError() {
		synchronized (stateLock) {
			return lastError;
		}
	}

	public final void setLastError (String error) {
		synchronized (stateLock) {
			lastError = error;
		}
	}

	/**
	 * Expects "sent|rejected|imported". For example, "3|1|10" adds 3, 1 and 10 to the totals.
	 * Replies with fewer than three fields are ignored, and a non-numeric field adds 0.
	 */
	public final void addCounts(String counts) {
		synchronized (stateLock) {
			String[] vals = counts.split("\\|",-1);
			if (vals.length > 2) {
				sentCount += toInt(vals[0], 0);
				rejectedCount += toInt(vals[1], 0);
				importedCount += toInt(vals[2], 0);
			}
		}
	}

	public final int getEntreesLastSent() {
		synchronized (stateLock) {
			return entreesLastSent;
		}
	}

	public final void setEntreesLastSent (int nb) {
		synchronized (stateLock) {
			entreesLastSent = nb;
			database.saveParameter(PREF_ENTREES_LAST_SENT, String.valueOf(entreesLastSent));
		}
	}

	public final int getSortiesLastSent() {
		synchronized (stateLock) {
			return sortiesLastSent;
		}
	}

	public final void setSortiesLastSent (int nb) {
		synchronized (stateLock) {
			sortiesLastSent = nb;
			database.saveParameter(PREF_SORTIES_LAST_SENT, String.valueOf(sortiesLastSent));
		}
	}

	public final int getTimeout() {
		synchronized (stateLock) {
			return timeout;
		}
	}

	public final void setTimeout (int nb) {
		synchronized (stateLock) {
			timeout = nb;
			database.saveParameter(PREF_TIMEOUT, String.valueOf(timeout));
		}
	}

	public final int getDeltaSync() {
		synchronized (stateLock) {
			return deltaSync;
		}
	}

	public final void setDeltaSync (int nb) {
		synchronized (stateLock) {
			deltaSync = nb;
			database.saveParameter(PREF_DELTA_SYNC, String.valueOf(deltaSync));
		}
	}

	public final boolean isSynchro() {
		synchronized (stateLock) {
			return synchro;
		}
	}

	public final void setSynchro (boolean enable) {
		synchronized (stateLock) {
			synchro = enable;
			// Enregistrer l'info dans les parametres
			database.saveParameter(PREF_SYNCHRO, synchro ? "1" : "0");
		}
	}

	/*
	* =====================================================
	* Représentations
	* =====================================================
	*/

	public final ArrayList<Ticket> getRepresentations() {
		// Returns the shared list itself, not a copy, so the caller iterates it without holding
		// stateLock.
		synchronized (stateLock) {
			return representations;
		}
	}

	public final void setRepresentations (ArrayList list) {
		synchronized (stateLock) {
			representations = list;
		}
	}

	public final boolean hasRepresentations() {
		synchronized (stateLock) {
			ArrayList list = representations;
			return list != null && list.size() > 0;
		}
	}

	/**
	 * Representations are identified by their festival, spectacle and representation numbers. The
	 * list must already be loaded, because a null list is not handled.
	 */
	public final boolean containsRepresentation (Ticket representation) {
		synchronized (stateLock) {
			ArrayList list = representations;
			boolean found = false;
			for (int i = 0; i < list.size(); i++) {
				Ticket rep = (Ticket) list.get(i);
				if (rep.festivalNum == representation.festivalNum && rep.spectacleNum == representation.spectacleNum
						&& rep.representationNum == representation.representationNum) {
					found = true;
					break;
				}
			}
			return found;
		}
	}

	// Reporter l'état ouvert/fermé dans la liste chargée
	public final void updateRepresentationState (Ticket representation) {
		// Copies the open or closed state onto every matching entry, not just the first one.
		synchronized (stateLock) {
			ArrayList list = representations;
			for (int i = 0; i < list.size(); i++) {
				Ticket rep = (Ticket) list.get(i);
				if (rep.festivalNum == representation.festivalNum && rep.spectacleNum == representation.spectacleNum
						&& rep.representationNum == representation.representationNum) {
					rep.representationActive = representation.representationActive;
				}
			}
		}
	}

	public final int countActiveRepresentations() {
		int count;
		synchronized (stateLock) {
			ArrayList list = representations;
			count = 0;
			for (int i = 0; i < list.size(); i++) {
				if (((Ticket) list.get(i)).representationActive) {
					count++;
				}
			}
		}
		return count;
	}

	// Dernière représentation ouverte de la liste
	public final Ticket getActiveRepresentation() {
		// Because loadRepresentations sorts active rows first, the last active entry is the active
		// representation with the lowest festival, spectacle and representation numbers.
		Ticket active;
		synchronized (stateLock) {
			ArrayList list = representations;
			active = null;
			for (int i = 0; i < list.size(); i++) {
				Ticket rep = (Ticket) list.get(i);
				if (rep.representationActive) {
					active = rep;
				}
			}
		}
		return active;
	}

	// Chargement des représentations depuis la base
	public final void loadRepresentations() {
		// Replaces the list with an empty one before querying, so it stays empty when no database
		// is set.
		setRepresentations(new ArrayList<>());
		TicketDatabase base = database;
		if (base != null) {
			ArrayList list;
			// SQL work in this class locks on the TicketDatabase object rather than on stateLock.
			synchronized (base) {
				list = new ArrayList<>();
				Cursor cursor = ((SQLiteDatabase) base.database)
						.rawQuery("SELECT * from festik_representations order by rep_active desc,rep_festival_num desc,rep_spectacle_num desc,rep_representation_num desc",
						null);
				while (cursor.moveToNext()) {
					Ticket representation = new Ticket();
					// Status 1 marks each loaded row as a valid representation; ticketNumber is 0
					// because the entry describes a representation, not a ticket.
					representation.status = 1;
					representation.spectacleNum = cursor.getInt(cursor.getColumnIndex("rep_spectacle_num"));
					representation.festivalNum = cursor.getInt(cursor.getColumnIndex("rep_festival_num"));
					representation.representationNum = cursor.getInt(cursor.getColumnIndex("rep_representation_num"));
					representation.active = cursor.getInt(cursor.getColumnIndex("rep_mode_prod")) != 0;
					representation.ticketNumber = 0;
					representation.label = cursor.getString(cursor.getColumnIndex("rep_festival"));
					representation.remark = cursor.getString(cursor.getColumnIndex("rep_representation"));
					representation.date = cursor.getString(cursor.getColumnIndex("rep_date"));
					representation.droitCount = cursor.getInt(cursor.getColumnIndex("rep_max_billet"));
					int charges = cursor.getInt(cursor.getColumnIndex("rep_tickets_charges"));
					representation.ticketsCharged = charges;
					// A representation is full when tickets have been loaded and the seat maximum
					// is zero or below. For example, 120 loaded tickets and a maximum of 0 give
					// full = true.
					representation.full = charges > 0 && representation.droitCount <= 0;
					representation.ticketsLoaded = charges > 0;
					representation.representationActive = cursor.getInt(cursor.getColumnIndex("rep_active")) > 0;
					representation.colorHex = cursor.getString(cursor.getColumnIndex("rep_color"));
					representation.controlLevel = cursor.getInt(cursor.getColumnIndex("rep_max_controles"));
					representation.checkedOnline = cursor.getInt(cursor.getColumnIndex("rep_photo")) != 0;
					list.add(representation);
				}
				cursor.close();
			}
			setRepresentations(list);
		}
	}

	// Liste des tickets de badge
	public final ArrayList getTicketList() {
		synchronized (stateLock) {
			return ticketList;
		}
	}

	public final void setTicketList (ArrayList list) {
		synchronized (stateLock) {
			ticketList = list;
		}
	}

	public final void setBadgeRights (ArrayList list) {
		synchronized (stateLock) {
			badgeRights = list;
		}
	}

	// Chargement des tickets de badge, le dernier actif devient le ticket courant
	public final void loadTickets() {
		// Entries are ordered by type descending and then by tic_order. The current ticket is
		// cleared first, and each active row replaces it, so the last active row in that order
		// becomes current.
		setTicketList(new ArrayList<>());
		TicketDatabase base = database;
		if (base != null) {
			ArrayList list;
			synchronized (base) {
				list = new ArrayList<>();
				Cursor cursor = ((SQLiteDatabase) base.database)
						.rawQuery("SELECT * from tec_tickets order by tic_type desc,tic_order", null);
				setCurrentTicket(null);
				while (cursor.moveToNext()) {
					BadgeEntry entry = new BadgeEntry();
					entry.id = 0;
					entry.idInternet = 0;
					entry.libelle = "";
					entry.active = false;
					entry.type = "";
					entry.id = cursor.getInt(cursor.getColumnIndex("tic_id"));
					entry.idInternet = cursor.getInt(cursor.getColumnIndex("tic_id_internet"));
					entry.libelle = cursor.getString(cursor.getColumnIndex("tic_libelle"));
					entry.active = cursor.getInt(cursor.getColumnIndex("tic_active")) != 0;
					entry.type = cursor.getString(cursor.getColumnIndex("tic_type"));
					if (entry.active) {
						setCurrentTicket(entry);
					}
					list.add(entry);
				}
				cursor.close();
			}
			setTicketList(list);
		}
	}

	// Chargement des droits d'un badge
	public final void loadBadgeRights (int badgeId) {
		// Only rights with a non-zero dro_nb are listed, in the same order as loadTickets. The
		// list is emptied first, so it stays empty when there is no database.
		setBadgeRights(new ArrayList<>());
		TicketDatabase base = database;
		if (base != null) {
			ArrayList list;
			synchronized (base) {
				list = new ArrayList<>();
				String sql = "SELECT * from tec_tickets,tec_droits where dro_tic_id=tic_id and dro_bad_id=" + badgeId
						+ " and coalesce(dro_nb,0)<>0 order by tic_type desc,tic_order";
				Cursor cursor = ((SQLiteDatabase) base.database).rawQuery(sql, null);
				while (cursor.moveToNext()) {
					Ticket right = new Ticket();
					right.droitCount = cursor.getInt(cursor.getColumnIndex("dro_nb"));
					right.controlCount = cursor.getInt(cursor.getColumnIndex("dro_nb_controles"));
					String libelle = "";
					String value = cursor.getString(cursor.getColumnIndex("tic_libelle"));
					if (value != null) {
						libelle = value;
					}
					right.label = libelle;
					String type = "";
					String typeValue = cursor.getString(cursor.getColumnIndex("tic_type"));
					if (typeValue != null) {
						type = typeValue;
					}
					// MULTIPLE tickets show their usage in the label. For example, 2 controls out
					// of 5 rights turns the label "Repas" into "Repas [2/5]".
					if (type.equals("MULTIPLE")) {
						right.label = right.label + " [" + right.controlCount + "/" + right.droitCount + "]";
					}
					list.add(right);
				}
				cursor.close();
			}
			setBadgeRights(list);
		}
	}

	// Tentative ping
	public final boolean pingServer() {
		// When networking is disabled, the server counts as reachable and true is returned without
		// a request. When there is no control URL, false is returned.
		if (!isNetworkEnabled()) {
			return true;
		}
		if (getControlUrl() == null || getControlUrl().length() == 0) {
			return false;
		}
		String url = getControlUrl() + "/ping.php";
		int timeoutRead = getTimeout();
		// Only a reply of exactly "OK" from ping.php counts as success.
		return (AppUtils.postRequest(timeoutRead, url, "").equals("OK"));
	}

	// Mise à jour status du serveur
	public final void updateServerStatus() {
		// Same test as pingServer, but the outcome is stored in serverOnline. With networking
		// disabled the server is marked offline, where pingServer would report true.
		if (!isNetworkEnabled()) {
			setServerOnline(false);
			return;
		}
		if (getControlUrl() == null || getControlUrl().length() == 0) {
			serverOnline = false;
			return;
		}
		String url = getControlUrl() + "/ping.php";
		int timeoutRead = getTimeout();
		boolean result = AppUtils.postRequest(timeoutRead, url, "").equals("OK");
		setServerOnline(result);
	}

	// Fenêtre de ping
	public final void showPingDialog(final BaseActivity activity, Button button) {
		// Only client devices show the dialog. pingInProgress keeps a second dialog from opening
		// while one is already running.
		if (isStandalone()) {
			return;
		}
		boolean alreadyInProgress;
		synchronized (stateLock) {
			alreadyInProgress = pingInProgress;
		}
		if (alreadyInProgress) {
			return;
		}
		setPingInProgress(true);
		if (button != null) {
			// The button is disabled and made unclickable while the dialog runs, and it is handed
			// to PingRunnable along with the dialog.
			button.setEnabled(false);
			button.setClickable(false);
		}
		LayoutInflater inflater = LayoutInflater.from(activity);
		View pingView = inflater.inflate(R.layout.ping_serveur, null);
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setView(pingView);
		final TextView libPing = pingView.findViewById(R.id.libPing);
		final LinearLayout layoutRoot = pingView.findViewById(R.id.layout_root);
		builder.setCancelable(false).
				setPositiveButton("OK", new DialogClickHandler(this, activity, this, 0))
				.setNeutralButton("Mettre à jour", new ButtonClickListener(1, this));
		AlertDialog alertDialog = builder.create();
		alertDialog.setOnShowListener(new PingShowListener(this, libPing));
		alertDialog.show();
		// The ping work starts 500 ms after the dialog is shown, through the activity's handler.
		activity.handler.postDelayed(new PingRunnable(this, alertDialog, layoutRoot, libPing, activity, button) ,500);
	}

	public final void setPingInProgress (boolean enable) {
		synchronized (stateLock) {
			pingInProgress = enable;
		}
	}

	/**
	 * Server-side handler for requests from client phones. PING is answered in clear text; every
	 * other payload is decrypted and split on "_|_", and the first field selects CONTROL, CANCEL
	 * or EXTERNAL. Unknown commands, or commands with too few fields, get "ERROR".
	 */
	public final String processPmt (LinkedHashMap params) {
		String retour="ERROR";
		String pmt= (String) params.get("pmt");
		if (pmt==null) pmt="";
		Date aujourdhui= new Date();
		Locale french=new Locale.Builder().setLanguage("fr").setRegion("FR").build();
		SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", french);
		String dateText=df.format(aujourdhui);
		if (pmt.equals("PING")) {
			// The UTC offset is sent in seconds, so a zone one hour ahead of UTC gives 3600000 ms
			// / 1000 = 3600.
			int offsetSeconds=TimeZone.getDefault().getOffset(aujourdhui.getTime()) / 1000;
			return "OK_|_" + dateText + "_|_"+aujourdhui.getTime() + "_|_"+offsetSeconds+"_|_"+pingCounter;
		}
		pmt = Codec.decrypt(pmt);
		// The -1 limit keeps trailing empty fields, so positional indexes stay valid when the last
		// optional fields are empty.
		String[] parts=pmt.split("\\_\\|\\_", -1);
		if (parts.length>0) {
			// CONTROL layout: [1] seller, [2] date, [3] unix time, [4]-[7] festival, spectacle,
			// representation and ticket number, [8] vendor, [9] mode, and the optional fields [10]
			// "M" (manual), [11] "RESEND" and [13] creation time.
			if (parts[0].equals("CONTROL") && parts.length>=10) {
				Ticket ticket = new Ticket(toInt(parts[9], 0), toInt(parts[4], 0),
						toInt(parts[5], 0), toInt(parts[6], 0), toInt(parts[7], 0));
				ticket.unixTime=aujourdhui.getTime();
				ticket.seller=parts[1];
				ticket.date=dateText;
				ticket.vendor=parts[8];
				// Mode 2 or higher marks a multi-rate ticket.
				ticket.multiRate=toInt(parts[9], 0)>=2;
				ticket.manual=false;
				if (parts.length>=11 && parts[10].equals("M")) {
					ticket.manual=true;
				}
				// Traiter le cas de dt en attente d'envoi
				if (parts.length>=12 && parts[11].equals("RESEND")) {
					ticket.unixTime= toLong(parts[3], 0L);
					ticket.date=parts[2];
				}
				ticket.createdAt=ticket.unixTime;
				if (parts.length>=14) {
					ticket.createdAt=toLong(parts[13], 0L);
				}
				// -1 means the ticket was already controlled, 0 means it is accepted and -3 means
				// it was cancelled. Any other result leaves the reply as "ERROR".
				int result = getDatabase().registerControl(ticket,this);
				if (result==-1) {
					retour="BAD_|_" + ticket.seller;
					if (ticket.manual) {
						retour+=" MANUEL";
					}
					// The BAD reply gives the recorded seller, with " MANUEL" added for manual
					// entries, then the control date, its time, the server time and the ticket
					// info.
					retour+="_|_" + ticket.date + "_|_" + ticket.unixTime + "_|_" + aujourdhui.getTime() + "_|_" + ticket.info;
				}
				else if (result==0) {
					retour = "OK" + "_|_" + ticket.alreadyUsed + "_|_" + result + "_|_" + ticket.info + "_|_" + (ticket.justified ? 1 : 0) + "_|_"+ticket.tariff;
				}
				else if (result==-3) { // Ticket annulé
					retour="BAD_|_Billet annulé_|_" + ticket.info;
				}
			}
			else if (parts[0].equals("CANCEL") && parts.length>=7) {
				Ticket ticket = new Ticket(toInt(parts[6], 0), toInt(parts[1], 0),
						toInt(parts[2], 0), toInt(parts[3], 0),
						toInt(parts[4], 0));
				ticket.vendor=parts[5];

				// An exit can only be recorded for a ticket that has already been controlled on
				// this device.
				if (getDatabase().isControlled(ticket)) {
					ticket.alreadyUsed=-1;
					ticket.seller="";
					ticket.date=dateText;
					ticket.unixTime=aujourdhui.getTime();
					ticket.multiRate=toInt(parts[6], 0)>=2;
					String mode="SORTIE";

					if (parts.length>=9 && parts[8].equals("M")) {
						ticket.manual=true;
					}
					if (parts.length>=9) {
						ticket.seller=parts[7];
					}
					// Traiter le cas de dt en attente d'envoi
					if (parts.length>=11 && parts[9].equals("RESEND")) {
						ticket.date = parts[10];
					}
					// Mode : SORTIE ou REFUS
					if (parts.length>=12) {
						mode=parts[11];
					}
					if (parts.length>=13) {
						ticket.createdAt=toLong(parts[12], 0L);
					}
					boolean result=false;
					if (mode.equals("SORTIE")) {
						// SORTIE saves the exit directly. REFUS goes through registerExit with
						// send set to false, which saves locally with the other saveExit flag and
						// sends nothing.
						result = getDatabase().saveExit(ticket, false)>=0;
					}
					else if (mode.equals("REFUS")) {
						result = registerExit(ticket, false, true)>=0;
					}
					if (result) {
						retour = "OK";
					}
				}
				else {
					// For an unknown ticket, only the default vendor gets an explanatory message;
					// other vendors get the plain "ERROR".
					if (ticket.vendor.equals("festik")) {
						// Ticket inconnu
						retour = "ERROR_|_<br/>ATTENTION !<br/>"+
								"TICKET NON CONTROLE EN ENTREE";
					}
				}
			}
			else if (parts[0].equals("EXTERNAL") && parts.length>=3) {
				String code= parts[1];
				String controlled= parts[2];
				// Compléter les identifiants sql d'une table à une autre
				HashMap idReplacements = new HashMap();
				idReplacements.put("tic_festival","rep_festival_num");
				idReplacements.put("tic_spectacle","rep_spectacle_num");
				idReplacements.put("tic_representation","rep_representation_num");
				// The condition is written against ticket columns and is rewritten to the matching
				// representation columns. None of the three names is part of another, so the
				// unordered HashMap iteration gives the same result.
				Iterator<String> itr = idReplacements.keySet().iterator();
				while (itr.hasNext()) {
					String idTicket = itr.next();
					controlled=controlled.replace(idTicket, (CharSequence) idReplacements.get(idTicket));
				}
				// Contrôle possible ou non du ticket
				retour = getDatabase().findTicketInfo(code, parts[2]);
				if (retour.isEmpty()) {
					Ticket ticket=new Ticket();
					String[] codes=code.split(" ",-1);
					boolean rejected=false;
					// A single all-digit code is decoded with decodeSerial, and its length selects
					// the field layout.
					if ((codes.length==1) && code.matches("\\d+")) {
						String digits= AppUtils.decodeSerial(code);
						int lCode=digits.length();
						if (lCode==18 && codes.length==1) { // Gamme d'avant
							// 18-digit layout is 1 mode digit, 5 festival, 4 spectacle, 3
							// representation and 5 ticket digits. For example, 100042001200300015
							// gives mode 1, festival 42, spectacle 12, representation 3 and ticket
							// 15.
							ticket.mode= toInt(digits.substring(0, 1), 0);
							ticket.festivalNum= toInt(digits.substring(1, 6), 0);
							ticket.spectacleNum= toInt(digits.substring(6, 10), 0);
							ticket.representationNum= toInt(digits.substring(10, 13), 0);
							ticket.ticketNumber= toInt(digits.substring(13, lCode), 0);
							String txt=ticket.mode+"-"+ticket.festivalNum+"-"
									+ticket.spectacleNum+"-"+ticket.representationNum+"-"+ticket.ticketNumber;
							ticket.active=true;
							ticket.computeHash(txt);
						}
						// Tickets code à barre amendés
						else if (lCode==20 && codes.length==1) {
							// 20-digit layout skips the digits at positions 0 and 2: position 1 is
							// the mode, 3-7 the festival, 8-10 the spectacle, 11-13 the
							// representation, and the rest the ticket number.
							ticket.mode= toInt(digits.substring(1, 2), 0);
							ticket.festivalNum= toInt(digits.substring(3, 8), 0);
							ticket.spectacleNum= toInt(digits.substring(8, 11), 0);
							ticket.representationNum= toInt(digits.substring(11, 14), 0);
							ticket.ticketNumber= toInt(digits.substring(14), 0);
							String txt=ticket.mode+"-"+ticket.festivalNum+"-"
									+ticket.spectacleNum+"-"+ticket.representationNum+"-"+ticket.ticketNumber;
							ticket.active=true;
							ticket.computeHash(txt);
						}
						else {
							ticket.status=-1;
							rejected=true;
						}
					}
					else if (codes.length==2) {
						// A two-part code is "mode-festival-spectacle-representation-number"
						// followed by a hash, and it is only accepted when that hash equals
						// computeHash of the first part.
						String details= codes[0];
						String hash= codes[1];
						String[] values=details.split("-",-1);
						if (values.length==5) {
							ticket.mode= toInt(values[0], 0);
							ticket.festivalNum= toInt(values[1], 0);
							ticket.spectacleNum= toInt(values[2], 0);
							ticket.representationNum= toInt(values[3], 0);
							ticket.ticketNumber= toInt(values[4], 0);
							// Calculer le hash
							String hashCalc=ticket.computeHash(details);
							if (hashCalc.isEmpty() || !hash.equals(hashCalc)) {
								ticket.status=-1;
								rejected=true;
							}
						}
						else {
							ticket.status=-1;
							rejected=true;
						}
					}
					else {
						ticket.status=-1;
						rejected=true;
					}
					if (!rejected) {
						// Il faut vérifier que le ticket soit bien du festival en cour sinon on rejette
						int currentFestival=instance.getDatabase().queryInt("select rep_festival_num from festik_representations order by rep_date desc",null,0);
						if (currentFestival!=ticket.festivalNum) {
							ticket.status=-1;
						}
						else ticket.status=1;
					}
					// A valid ticket whose representation is open here but outside the client's
					// condition gives MAUVAISE_ENTREE. Otherwise the reply is BAD.
					if (ticket.status==1) { // Ticket de la bonne gamme et bon festival
						// il faut vérifier que la représentation soit contrôlée hors des représentations déjà contrôlées
						String sql="SELECT count(*) from festik_representations " +
								" where rep_festival_num="+ticket.festivalNum+
								" and rep_spectacle_num="+ticket.spectacleNum+" and rep_representation_num="+ticket.representationNum+
								" and coalesce(rep_active,0)<>0" +
								" and not ("+controlled+")";
						int result=getDatabase().queryInt(sql,null,0);
						if (result>0) {
							retour = "MAUVAISE_ENTREE"; //pour tester une représentation déja contrôlée
						}
						else {
							retour = "BAD";
						}
					}
					else { // Recherche du code dans les tickets importés
						// Tickets that could not be parsed, or that belong to another festival,
						// are looked up among the imported ticket codes. When the code also
						// normalizes to a non-empty value, both forms are tried.
						String hash = AppUtils.normalizeEan13(code);
						String sql;
						if (!hash.isEmpty()) {
							// Two counts are joined with a union, one per bound parameter, and
							// sorted by nb descending, so the larger count comes first.
							sql = "SELECT count(*) as nb,1 as ordr from festik_tickets,festik_representations " +
									" where tic_code=?" +
									" and not (" + controlled + ") " +
									" and rep_festival_num=tic_festival and rep_representation_num=tic_representation and rep_spectacle_num=tic_spectacle " +
									" and coalesce(rep_active,0)<>0 " +
									" union " +
									" SELECT count(*) as nb,2 as ordr from festik_tickets,festik_representations " +
									" where tic_code=?" +
									" and not (" + controlled + ") " +
									" and rep_festival_num=tic_festival and rep_representation_num=tic_representation and rep_spectacle_num=tic_spectacle " +
									" and coalesce(rep_active,0)<>0 " +
									" order by nb desc,ordr";
							int result=getDatabase().queryInt(sql,new String[] {code,hash},0);
							if (result>0) {
								retour = "MAUVAISE_ENTREE"; //pour tester une représentation déja contrôlée
							}
							else {
								retour = "BAD";
							}
						}
						else {
							sql = StringUtils.concat("SELECT count(*) from festik_tickets,festik_representations " +
									" where tic_code=?" +
									" and not (", controlled, ") " +
									" and rep_festival_num=tic_festival and rep_representation_num=tic_representation and rep_spectacle_num=tic_spectacle " +
									" and coalesce(rep_active,0)<>0");
							int result=getDatabase().queryInt(sql,new String[] {code},0);
							if (result>0) {
								retour = "MAUVAISE_ENTREE"; //pour tester une représentation déja contrôlée
							}
							else {
								retour = "BAD";
							}
						}
					}
				}
			}
		}
		// Stays "ERROR" whenever no branch above set a reply.
		return retour;
	}

	// Nombre de tickets contrôlés pour une liste de représentations
	public final String countControlled (LinkedHashMap params) {
		String repres = (String) params.get("repres");
		String retour = "";
		if (repres == null) {
			repres = "";
		}
		if (repres.isEmpty()) {
			return "";
		}
		String[] list = repres.split(",", -1);
		String filter = "";
		int festivalNum = 0;
		for (int i = 0; i < list.length; i++) {
			String[] ids = list[i].split("_", -1);
			// Only the festival of the last entry is kept, and it is used for every entry. For
			// example, "7_3_1,7_3_2" filters tic_festival=7 on (3,1) or (3,2).
			festivalNum = toInt(ids[0], 0);
			int spectacleNum = toInt(ids[1], 0);
			int representationNum = toInt(ids[2], 0);
			if (!filter.isEmpty()) {
				filter = filter.concat(" or ");
			}
			filter = filter + "(tic_spectacle=" + spectacleNum + " and tic_representation=" + representationNum + ")";
		}
		if (!filter.isEmpty()) {
			// Counts tickets with tic_deja > 0 whose mode is at least 1 and that are not
			// cancelled.
			String sql = "select sum(case when tic_mode>=1 and coalesce(tic_annule,0)=0 then 1 else 0 end) as ctrl from festik_tickets where tic_festival="
					+ festivalNum + " and (" + filter + ") and tic_deja>0";
			int nb = getDatabase().queryInt(sql, null, -1);
			// queryInt's fallback of -1 is mapped to an empty reply rather than a number.
			if (nb >= 0) {
				retour = String.valueOf(nb);
			}
		}
		return retour;
	}

	// Requête représentation d'un client : test ou import des billets
	public final String processRepresentation (LinkedHashMap params) {
		String pmt = (String) params.get("pmt");
		String[] vals = Codec.decrypt(pmt == null ? "" : pmt).split("\\_\\|\\_", -1);
		int length = vals.length;
		String retour = "ERROR_|_Pas assez de paramètres";
		if (length < 6) {
			return "ERROR_|_Pas assez de paramètres";
		}
		String action = vals[2];
		int festivalNum = toInt(vals[3], 0);
		int spectacleNum = toInt(vals[4], 0);
		int representationNum = toInt(vals[5], 0);
		String result = "ERROR_|_Spectacle inconnu";
		if (action.equals("testuser")) {
			String[] args = {String.valueOf(festivalNum), String.valueOf(spectacleNum), String.valueOf(representationNum)};
			try {
				Cursor cursor = ((SQLiteDatabase) getDatabase().database)
						.rawQuery("select rep_representation from festik_representations where rep_festival_num=? and  rep_spectacle_num=? and rep_representation_num=?",
						args);
				if (cursor.moveToNext()) {
					String libelle = cursor.getString(cursor.getColumnIndex("rep_representation"));
					// Labels are split at the last " | ". For example, "Concert | Salle B" gives
					// the name "Concert" and "Salle B" in the date field. Without a separator, the
					// whole label is used for both.
					int separator = libelle.lastIndexOf(" | ");
					String date;
					if (separator > 0) {
						String name = libelle.substring(0, separator);
						date = libelle.substring(separator + 3);
						libelle = name;
					} else {
						date = libelle;
					}
					result = "OK_|_FESTIK_|_" + libelle + "_|_" + date;
				}
				cursor.close();
			} catch (Exception e) {
				e.getMessage();
				return "ERROR_|_Exception server_representations_ouvertes";
			}
		} else {
			if (!action.equals("import")) {
				return "ERROR_|_Action inconnue";
			}
			if (length < 8) {
				return retour;
			}
			boolean withTickets;
			// The optional field only appears when the client asks for a partial import, and there
			// it is "0", so the header is sent without ticket lines.
			if (length > 10) {
				withTickets = toInt(vals[10], 0) != 0;
			} else {
				withTickets = true;
			}
			String[] args = {String.valueOf(festivalNum), String.valueOf(spectacleNum), String.valueOf(representationNum)};
			try {
				Cursor cursor = ((SQLiteDatabase) getDatabase().database)
						.rawQuery("select coalesce(rep_max_billet,0) as rep_max_billet,coalesce(rep_tickets_charges,0) as rep_tickets_charges,rep_color,rep_max_controles,rep_photo from festik_representations where rep_festival_num=? and  rep_spectacle_num=? and rep_representation_num=?",
						args);
				if (cursor.moveToNext()) {
					int maxBillet = cursor.getInt(cursor.getColumnIndex("rep_max_billet"));
					// Same full rule as loadRepresentations, except that the maximum must be
					// exactly 0.
					int full = cursor.getInt(cursor.getColumnIndex("rep_tickets_charges")) > 0 && maxBillet == 0 ? 1 : 0;
					int maxControles = cursor.getInt(cursor.getColumnIndex("rep_max_controles"));
					int photo = cursor.getInt(cursor.getColumnIndex("rep_photo"));
					String color = cursor.getString(cursor.getColumnIndex("rep_color"));
					int count = getDatabase()
							.queryInt("select count(*) from festik_tickets where tic_festival=? and tic_spectacle=? and tic_representation=?",
							args, 0);
					// Header fields match what importRepresentation reads: [1] count, [2] full,
					// [3] max, [4] color, [5] last ticket (always 0), [6] control level, [7] photo
					// flag.
					result = "OK_|_" + count + "_|_" + full + "_|_" + maxBillet + "_|_" + color + "_|_0_|_" + maxControles + "_|_" + photo + "\r";
					if (withTickets) {
						int index = toInt(vals[6], 1);
						int offset = index - 1;
						int limit = toInt(vals[7], 0);
						StringBuilder builder = new StringBuilder(result);
						String sql = "select * from festik_tickets where  tic_festival=? and tic_spectacle=? and tic_representation=?  order by tic_id limit "
								+ limit + " offset " + offset;
						Cursor tickets = ((SQLiteDatabase) getDatabase().database).rawQuery(sql, args);
						while (tickets.moveToNext()) {
							int annule = AppUtils.getInt(tickets, "tic_annule", 0);
							int justif = AppUtils.getInt(tickets, "tic_justif", 0);
							String tarif = AppUtils.getString(tickets, "tic_tarif");
							int numero = AppUtils.getInt(tickets, "tic_numero", 0);
							String infos = AppUtils.getString(tickets, "tic_infos");
							String vendeur = AppUtils.getString(tickets, "tic_vendeur");
							String ticketCode = AppUtils.getString(tickets, "tic_code");
							String qui = AppUtils.getString(tickets, "tic_qui");
							int deja = AppUtils.getInt(tickets, "tic_deja", 0);
							long unixTime = tickets.getLong(tickets.getColumnIndex("tic_unixtime"));
							// The twelve fields of each ticket line are in the order that
							// importRepresentation parses into vals[0] to vals[11].
							builder.append(numero + "_|_" + annule + "_|_" + vendeur + "_|_" + ticketCode + "_|_" + tarif + "_|_" + justif + "_|_"
									+ infos + "_|_" + AppUtils.getInt(tickets, "tic_mode", 1) + "_|_" + deja + "_|_" + unixTime + "_|_"
									+ qui + "_|_" + AppUtils.getInt(tickets, "tic_manuel", 0) + "\r");
							index++;
							// Stops once the running line number passes the total number of
							// tickets.
							if (index > count) {
								break;
							}
						}
						tickets.close();
						result = builder.toString();
					}
				}
				cursor.close();
			} catch (Exception e) {
				e.getMessage();
				return "ERROR_|_Exception server_representations_ouvertes";
			}
		}
		retour = result;
		return retour;
	}

	// Liste des représentations pour un client
	public final String listRepresentations (LinkedHashMap params) {
		String pmt = (String) params.get("pmt");
		String[] vals = Codec.decrypt(pmt == null ? "" : pmt).split("\\_\\|\\_", -1);
		if (vals.length < 3) {
			return "ERROR_|_Pas assez de paramètres";
		}
		String action = vals[2];
		if (!action.equals("liste") && !action.equals("synchro")) {
			return "ERROR_|_Action inconnue";
		}
		String[] args = new String[0];
		try {
			Cursor cursor = ((SQLiteDatabase) getDatabase().database)
					.rawQuery("select rep_festival_num, rep_spectacle_num, rep_representation_num,rep_representation, rep_date, rep_max_billet, rep_tickets_charges, rep_color,rep_max_controles, rep_photo from festik_representations order by rep_representation",
					args);
			String retour = "OK\r";
			while (cursor.moveToNext()) {
				String libelle = cursor.getString(cursor.getColumnIndex("rep_representation"));
				int separator = libelle.lastIndexOf(" | ");
				String date;
				// The label is split as in processRepresentation. Without a separator, the date
				// comes from rep_date, or from the label when rep_date is empty.
				if (separator > 0) {
					String name = libelle.substring(0, separator);
					date = libelle.substring(separator + 3);
					libelle = name;
				} else {
					date = cursor.getString(cursor.getColumnIndex("rep_date"));
					if (date.isEmpty()) {
						date = libelle;
					}
				}
				int festivalNum = cursor.getInt(cursor.getColumnIndex("rep_festival_num"));
				int spectacleNum = cursor.getInt(cursor.getColumnIndex("rep_spectacle_num"));
				int representationNum = cursor.getInt(cursor.getColumnIndex("rep_representation_num"));
				cursor.getInt(cursor.getColumnIndex("rep_max_billet"));
				cursor.getInt(cursor.getColumnIndex("rep_tickets_charges"));
				int maxControles = cursor.getInt(cursor.getColumnIndex("rep_max_controles"));
				retour = retour + festivalNum + "_|_" + spectacleNum + "_|_" + representationNum + "_|_" + libelle + "_|_" + date + "_|_0_|_0_|_0_|_"
						+ cursor.getString(cursor.getColumnIndex("rep_color")) + "_|_" + maxControles + "_|_"
						+ cursor.getInt(cursor.getColumnIndex("rep_photo")) + "\r";
			}
			cursor.close();
			return retour;
		} catch (Exception e) {
			e.getMessage();
			return "ERROR_|_Exception server_representations_ouvertes";
		}
	}

	// Enregistrer les changements de represntation
	public final void saveRepresentation (Ticket representation) {
		TicketDatabase base = getDatabase();
		synchronized (base) {
			if (representation != null) {
				Object[] args = {representation.active ? 1 : 0, representation.label, representation.remark,
						representation.date, representation.representationActive ? 1 : 0, representation.colorHex,
						representation.controlLevel, representation.checkedOnline ? 1 : 0, representation.festivalNum,
						representation.spectacleNum, representation.representationNum};
				try {
					((SQLiteDatabase) base.database)
							.execSQL("update festik_representations set rep_mode_prod=?,rep_festival=?,rep_representation=?,rep_date=?,rep_active=?,rep_color=?,rep_max_controles=?,rep_photo=? where rep_festival_num=? and rep_spectacle_num=? and rep_representation_num=?",
							args);
					Cursor cursor = ((SQLiteDatabase) base.database).rawQuery("select changes()", null);
					long changes = cursor.moveToFirst() ? cursor.getLong(0) : 0L;
					cursor.close();
					// Aucune ligne modifiée : création
					if (changes == 0L) {
						((SQLiteDatabase) base.database)
								.execSQL("insert into festik_representations (rep_mode_prod,rep_festival,rep_representation,rep_date,rep_active,rep_color,rep_max_controles,rep_photo,rep_festival_num,rep_spectacle_num,rep_representation_num) values (?,?,?,?,?,?,?,?,?,?,?)",
								args);
					}
				} catch (Exception e) {
					Log.d("123", e.getMessage());
				}
			}
		}
		loadRepresentations();
	}

	// Enregistrer une sortie ou un refus, avec envoi éventuel au serveur
	public final long registerExit (Ticket ticket, boolean send, boolean refus) {
		ticket.message = "";
		long result = getDatabase().saveExit(ticket, true);
		if (send && !isStandalone() && isClientMode()) {
			try {
				Codec codec = new Codec();
				ticket.seller = getIdent();
				// Builds the same CANCEL layout that processPmt parses, leaving the RESEND and
				// date fields empty.
				String reponse = sendControlRequest(Codec.encode(codec.encrypt("CANCEL_|_" + ticket.festivalNum + "_|_" + ticket.spectacleNum
						+ "_|_" + ticket.representationNum + "_|_" + ticket.ticketNumber + "_|_" + ticket.vendor
						+ "_|_" + ticket.mode + "_|_" + ticket.seller + "_|_" + (ticket.manual ? "M" : "")
						+ "_|__|__|_" + (refus ? "REFUS" : "SORTIE") + "_|_" + ticket.createdAt)));
				String[] vals = reponse.split("\\_\\|\\_", -1);
				// ERROR is tested before the empty reply, because splitting "" gives a single
				// empty field, which does not match. Any text after the status becomes the ticket
				// message.
				if (vals[0].equals("ERROR")) {
					if (vals.length > 1 && !vals[1].equals("")) {
						ticket.message = vals[1];
					}
					getDatabase().updateTicketSync(ticket, 0);
					return -2L;
				}
				if (reponse.equals("")) {
					getDatabase().updateTicketSync(ticket, 0);
					return -1L;
				}
				if (vals.length > 1 && !vals[1].equals("")) {
					ticket.message = vals[1];
				}
				// Only a non-error, non-empty reply marks the ticket as synced with 1; every other
				// path stores 0.
				getDatabase().updateTicketSync(ticket, 1);
				return result;
			} catch (Exception e) {
				getDatabase().updateTicketSync(ticket, 0);
				return -1L;
			}
		}
		getDatabase().updateTicketSync(ticket, 0);
		return result;
	}

	// Infos affichées pour un ticket
	public final String getTicketInfo (Ticket ticket) {
		// Tickets from another vendor show their stored info and code without any database lookup.
		if (!ticket.vendor.isEmpty() && !ticket.vendor.equalsIgnoreCase("festik")) {
			return StringUtils.appendAndBuild(new StringBuilder().append(ticket.info).append("<br/><br/>CODE : "), ticket.code, "<br/>");
		}
		StringBuilder builder = new StringBuilder();
		TicketDatabase base = getDatabase();
		String infos;
		synchronized (base) {
			infos = "";
			String sql = "SELECT * from festik_tickets where tic_numero=" + ticket.ticketNumber + " and tic_festival=" + ticket.festivalNum
					+ " and tic_spectacle=" + ticket.spectacleNum + " and tic_representation=" + ticket.representationNum + " and tic_mode=" + ticket.mode;
			// A named vendor must match exactly, with single quotes doubled. The default vendor
			// also matches rows whose vendor is empty or null.
			String sqlVendor = !ticket.vendor.equals("festik") && !ticket.vendor.isEmpty()
					? sql + " and tic_vendeur='" + ticket.vendor.replaceAll("'", "''") + "'"
					: sql.concat(" and (tic_vendeur='festik' or tic_vendeur='' or tic_vendeur is null)");
			Cursor cursor = ((SQLiteDatabase) base.database).rawQuery(sqlVendor, null);
			if (cursor.moveToNext()) {
				infos = "";
				String value = cursor.getString(cursor.getColumnIndex("tic_infos"));
				if (value != null) {
					infos = value;
				}
			}
			cursor.close();
		}
		return builder.append(infos).append("<br/><br/>CODE : ").append(ticket.computeHash(null)).append("<br/>").toString();
	}

	// Texte d'état des contrôles en cours
	public final String getStatusHtml() {
		// Without badge mode, the reply has one line per active representation, with its remark,
		// date and ticket summary. In badge mode it shows the current badge ticket's usage
		// instead.
		String status = "";
		boolean badge = isModeBadge();
		int controlled = 0;
		if (!badge) {
			ArrayList list = getRepresentations();
			for (int i = 0; i < list.size(); i++) {
				Ticket rep = (Ticket) list.get(i);
				if (rep.representationActive) {
					if (status.length() > 0) {
						status = status.concat("<br/>");
					}
					String libelle = rep.remark;
					if (rep.date.length() > 0) {
						libelle = TextBuilder.start(libelle, " ").append(rep.date).toString();
					}
					status = StringUtils.appendAndBuild(new StringBuilder().append(status).append(libelle).append(" : <b><font color=\"#2f1dd\">"),
							getDatabase().getTicketSummary(rep, !isStandalone(), this), "</font></b>");
				}
			}
			return status;
		}
		if (getCurrentTicket() == null) {
			return "<i>Aucun contrôle en cours</i>";
		}
		StringBuilder builder = new StringBuilder().append(getCurrentTicket().libelle).append(" : <b><font color=\"#2f1dd\">");
		TicketDatabase base = getDatabase();
		int ticketId = currentTicket.id;
		boolean standaloneMode = isStandalone();
		String counts;
		synchronized (base) {
			// A current ticket without a positive id shows no counts.
			if (ticketId <= 0) {
				counts = "";
			} else {
				Cursor cursor = ((SQLiteDatabase) base.database)
						.rawQuery("select sum(coalesce(dro_nb_controles,0)), sum(coalesce(dro_nb,0)),sum(case when coalesce(dro_synchro,0)=0 then 1 else 0 end) from tec_droits where dro_tic_id=?",
						new String[]{String.valueOf(ticketId)});
				int total;
				int pending;
				if (cursor.moveToFirst()) {
					total = cursor.getInt(1);
					controlled = cursor.getInt(0);
					pending = cursor.getInt(2);
				} else {
					total = 0;
					pending = 0;
				}
				cursor.close();
				String txt = controlled + "/" + total;
				// Rights not yet synced are added only on a client device. For example, 12
				// controls out of 40 rights with 3 unsynced gives "12/40, no serv:3".
				counts = !standaloneMode && pending > 0 ? txt + ", no serv:" + pending : txt;
			}
		}
		return StringUtils.appendAndBuild(builder, counts, "</font></b>");
	}

	// Fichier d'export
	public final File getExportFile (String name) {
		// The file lives in a fixed subfolder of the app's external documents directory. Its
		// parent folders are created when missing, but the file itself is not.
		File externalFilesDir = getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
		StringBuilder builder = new StringBuilder().append(externalFilesDir.getAbsolutePath());
		String separator = File.separator;
		String path = StringUtils.appendAndBuild(builder.append(separator).append("festikScanner").append(separator).append("exports"),
				separator, name);
		File file = new File(path);
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		return file;
	}

	/*
	* =====================================================
	* Gestion badge
	* =====================================================
	*/

	// Badge de départ
	public final int getBadgeStart() {
		synchronized (stateLock) {
			return badgeStart;
		}
	}

	public final void setBadgeStart (int badge) {
		synchronized (stateLock) {
			badgeStart = badge;
			database.saveParameter(PREF_BADGE_START, String.valueOf(badge));
		}
	}

	public final BadgeEntry getCurrentTicket() {
		synchronized (stateLock) {
			return currentTicket;
		}
	}

	public final void setCurrentTicket (BadgeEntry ticket) {
		synchronized (stateLock) {
			currentTicket = ticket;
		}
	}

	/*
	* =====================================================
	* Gestion synchro avec les autres smartphones
	* =====================================================
	*/

	// URL du serveur de contrôle
	public final String getControlUrl() {
		// The local server's "/control" URL is used when the device is a client on port 80, or in
		// remote control, and sharing is off. In every other case serverUrl is used. For example,
		// a client on port 8080 without sharing gets the local URL.
		String controlUrl="";
		synchronized (stateLock) {
			if (((controlPort==80 && !isStandalone()) || isRemoteControl()) && !isSharing()) {
				controlUrl = "http://" + controlServer + "/control";
			} else {
				controlUrl = serverUrl;
			}
		}
		return controlUrl;
	}

	/**
	 * controlLock allows only one control request at a time. Badge mode uses control_badges.php
	 * for everything except PING. A standalone device gets "" without a request being made.
	 */
	public final String sendControlRequest(String pmt) {
		synchronized (controlLock) {
			String response = "";
			if (!isStandalone()) {
				String url = "http://" + getControlServer() + "/control/control" + ((isModeBadge() && !pmt.equals("PING")) ? "_badges" : "") + ".php";
				String data = "pmt=" + AppUtils.urlEncode(pmt);
				response = AppUtils.postRequest(getTimeout(), url, data);
			}
			return response;
		}
	}

	// Import des billets d'une représentation par lots de 60
	public final void importRepresentation (Ticket representation, ExportProgress progressDialog, boolean synchro, int nbSolds, boolean full) {
		if (isClientMode()) {
			int tranche = 60;
			long now=new Date().getTime();
			synchronized (stateLock) {
				// The import time is recorded and saved before any request is made, so it is
				// updated even when the import fails.
				lastImport = now;
				database.saveParameter(PREF_LAST_IMPORT, String.valueOf(now));
			}
			String query=(getServerUid()+"_|_"+getServerPassword()+"_|_").concat(synchro ? "synchro_|_" : "import_|_")
					+representation.festivalNum+"_|_"+representation.spectacleNum+"_|_"+representation.representationNum;
			try {
				int firstLine=1;
				Codec codec=new Codec();
				getDatabase().beginTransaction();
				String lastTicket="0";
				boolean finished=false;
				int loops=0;
				while (true) {
					if (finished) {
						getDatabase().endTransaction();
						// After the loop, the transaction is ended, the ticket count is logged and
						// the representation is refreshed.
						Log.i("IMPORT","nb: "+getDatabase().queryInt("select count(*) from festik_tickets where tic_representation="+representation.representationNum+" and tic_spectacle="+representation.spectacleNum,null,0)+", chargés: "+representation.ticketsCharged);
						representation.updateRepresentation(this);
						break;
					}
					if (++loops >= 17000) {
						finished=true;
					}
					String request=query+"_|_"+firstLine+"_|_"+tranche+"_|_"+nbSolds+"_|_"+lastTicket;
					if (!full) {
						// Adding the "0" field makes processRepresentation send the header only.
						request+="_|_0";
					}
					String data="pmt=" + URLEncoder.encode(Codec.encode(codec.encrypt(request)), "UTF-8");
					Thread.sleep(100);
					String url=getControlUrl() + "/representation.php";
					// Each batch pauses 100 ms, then waits up to three times the normal timeout
					// for the reply.
					String result = AppUtils.postRequest(getTimeout()*3, url, data);
					// \R matches any line break, including the "\r" that the server writes.
					String[] lines = result.split("\\R",-1);
					if (lines.length<=0 || !lines[0].startsWith("OK")) {
						finished=true;
						continue;
					}
					// Récuperer le nb de billets et la place max
					String[] vals=lines[0].split("\\_\\|\\_",-1);
					// Only the first batch's header updates the representation metadata and the
					// progress maximum. A non-numeric count throws and ends the import through the
					// catch below.
					if (vals.length>1 && firstLine==1) {
						progressDialog.setMax(Integer.valueOf(vals[1]));
						if (vals.length>3) {
							// Limite de place et nombre d'entrées déja saisies
							representation.full=vals[2].equals("1");
							representation.ticketsCharged=toInt(vals[1], 0);
							representation.droitCount=toInt(vals[3], 0);
							if (vals.length>4) {
								representation.colorHex=vals[4];
							}
							if (vals.length>5) {
								lastTicket=vals[5];
							}
							if (vals.length>6) {
								representation.controlLevel=toInt(vals[6], 1);
							}
							else {
								representation.controlLevel = 1;
							}
							representation.checkedOnline = false;
							if (vals.length>7) {
								representation.checkedOnline=toInt(vals[7], 1)==1;
							}
							database.updateRepresentationColors(representation);
						}
					}
					int i=0;
					while (i<lines.length-1) {
						int numLine=i+1;
						String line=lines[numLine];
						// Une ligne vide termine le lot
						if (line.trim().length() == 0) {
							break;
						}
						vals = line.split("\\_\\|\\_", -1);
						if (vals.length >= 7) {
							// Integer.valueOf throws on a non-numeric ticket number, which aborts
							// the whole import through the outer catch.
							Ticket billet = new Ticket(representation.mode, representation.festivalNum, representation.spectacleNum, representation.representationNum, Integer.valueOf(vals[0]).intValue());
							billet.cancelled = !vals[1].equals("0");
							// An empty vendor is stored as the default vendor, which is what
							// getTicketInfo's vendor filter expects.
							if (vals[2].equals("")) {
								vals[2] = "festik";
							}
							billet.vendor = vals[2];
							billet.code = vals[3];
							billet.tariff = vals[4];
							billet.justified = !vals[5].equals("0") && !vals[5].equals("");
							billet.info = vals[6];
							if (vals.length >= 8) {
								billet.mode = toInt(vals[7], 1);
							}
							// Lines with 12 or more fields also carry the control state: used
							// count, time, seller and manual flag. The date is rebuilt from the
							// time in the French locale.
							if (vals.length >= 12) {
								billet.alreadyUsed = toInt(vals[8], 0);
								billet.unixTime = toLong(vals[9], 0L);
								billet.date = "";
								try {
									Date aujourdhui = new Date(billet.unixTime);
									Locale french = new Locale.Builder().setLanguage("fr").setRegion("FR").build();
									SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", french);
									billet.date = df.format(aujourdhui);
								} catch (Exception e1) {
								}
								billet.seller = vals[10];
								billet.manual = toInt(vals[11], 0) == 1;
								// A synchro import, or a ticket the server already counts as used,
								// is marked as controlled by the server.
								if (synchro || billet.alreadyUsed != 0) {
									billet.serverControl = 1;
								}
							}
							billet.saveToDatabase(this).equals("");
							// Progress is absolute across batches. For example, the first line of
							// the second batch is reported as 61 + 1 - 1 = 61.
							progressDialog.setProgress(firstLine + numLine - 1);
							if (numLine % 30 == 0) {
								getDatabase().endTransaction();
								getDatabase().beginTransaction();
							}
						} else {
							Log.i("IMPORT", " vals length:" + vals.length);
						}
						i=numLine;
					}
					// i holds the number of ticket lines handled. A full batch of 60 goes on to
					// the next request, while for example 45 lines ends the import.
					if (i<tranche) {
						finished=true;
					}
					firstLine+=tranche;
				}
			}
			catch (Exception e) {
				// On any failure the open transaction is still ended, and the list is then
				// reloaded from the database.
				e.getMessage();
				getDatabase().endTransaction();
			}
			loadRepresentations();
		}
	}
}
