/*
 * Connectivity callback that keeps the application's SSID in step with the current network:
 * capability changes on a Wi-Fi network store the cleaned SSID, and losing the network clears it.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import net.vellatro.classes.FApplication;

/**
 * Follows the Wi-Fi network (API 31+) and records its SSID in the application.
 */
public final class NetworkStateCallback extends ConnectivityManager.NetworkCallback {
    public final FApplication app;

    public NetworkStateCallback(FApplication app) {
        // FLAG_INCLUDE_LOCATION_INFO asks for the real SSID in the transport info; without it the
        // SSID comes back hidden.
        super(ConnectivityManager.NetworkCallback.FLAG_INCLUDE_LOCATION_INFO);
        this.app = app;
    }

    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
        if (!capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) return;
        if (capabilities.getTransportInfo() instanceof WifiInfo) {
            app.setSsid(cleanSsid(((WifiInfo) capabilities.getTransportInfo()).getSSID()));
        }
    }

    @Override
    public void onLost(Network network) {
        app.setSsid("");
    }

    public static String cleanSsid(String ssid) {
        if (ssid == null || ssid.equals(WifiManager.UNKNOWN_SSID)) return "";
        // Removes one quote at each end, e.g. "\"Office\"" gives Office; null and the unknown SSID
        // give empty text.
        return ssid.replaceAll("^\"|\"$", "");
    }
}
