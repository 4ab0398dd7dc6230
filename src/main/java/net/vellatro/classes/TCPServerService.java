/*
 * Foreground service that keeps the master scanner's server alive. onStartCommand posts the
 * ongoing notification, takes a high-performance Wi-Fi lock and starts one worker thread that runs
 * TaskRunner kind 22 with this service. A stop intent, or onDestroy, calls stopServer. stopServer
 * clears the shared running flag, closes serverSocket if one is set (any accept blocked on it then
 * throws), and releases the Wi-Fi lock. The static running flag and wifiLock are state shared with
 * that worker.
 */
package net.vellatro.classes;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;

import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.ResourceReleaser;
import unnamed.TaskRunner;

/**
 * Foreground service of the master scanner: runs the TCP server (port 8181) that the other
 * scanners send their requests to. START_FOREGROUND starts it, STOP_FOREGROUND stops it.
 */
public class TCPServerService extends Service {
    public static final String ACTION_START = "START_FOREGROUND";
    public static final String ACTION_STOP = "STOP_FOREGROUND";
    public static final String CHANNEL_ID = "tcp_server";
    public static final int NOTIFICATION_ID = 8181;

    // 1 while the accept loop runs, 0 otherwise
    public static final AtomicInteger running = new AtomicInteger(0);
    // Wi-Fi lock held while the server runs, released at the end of the accept loop
    public static Object wifiLock = null;

    public ServerSocket serverSocket = null;
    public Thread serverThread = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent counts as a start request, because Android passes null when it restarts a
        // START_STICKY service after its process was killed, so the server comes back up.
        String action = intent != null ? intent.getAction() : ACTION_START;
        if (ACTION_STOP.equals(action)) {
            stopServer();
            stopForeground(STOP_FOREGROUND_REMOVE);
            stopSelf();
            return START_NOT_STICKY;
        }
        startForeground(NOTIFICATION_ID, buildNotification());
        // Repeated start intents only refresh the notification; a new thread is made only when
        // there is none or the last one has ended, so repeated starts do not launch a second
        // server thread.
        if (serverThread == null || !serverThread.isAlive()) {
            // The lock is taken before the thread starts, so the worker runs with Wi-Fi already
            // held awake.
            acquireWifiLock();
            serverThread = new Thread(new TaskRunner(22, this), "TCPServer");
            serverThread.start();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        stopServer();
        super.onDestroy();
    }

    public final void stopServer() {
        // The flag is cleared before the socket is closed, so a worker woken by that close can
        // already see that a stop was asked for.
        running.set(0);
        // The field is read once into a local, so a change to serverSocket between the null check
        // and close cannot cause a NullPointerException; errors from close are ignored because the
        // server is stopping anyway.
        ServerSocket socket = serverSocket;
        if (socket != null) {
            try {
                socket.close();
            } catch (Exception ignored) {
            }
        }
        serverSocket = null;
        // The stored lock is passed as it is; the field is not reset here, and it is still null if
        // acquireWifiLock never stored a lock.
        ResourceReleaser.release(wifiLock);
    }

    public final void acquireWifiLock() {
        try {
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiManager.WifiLock lock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "vellatro:tcpserver");
                // A lock that is not reference counted is freed by a single release, however many
                // times acquire ran.
                lock.setReferenceCounted(false);
                lock.acquire();
                // Stored only after acquire succeeded; any exception is swallowed, and the server
                // then runs without a lock.
                wifiLock = lock;
            }
        } catch (Exception ignored) {
        }
    }

    public final Notification buildNotification() {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist from Android O on; this one is created on the first call and reused
            // after that, and low importance keeps the ongoing notification silent.
            if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Douchette centrale",
                        NotificationManager.IMPORTANCE_LOW);
                manager.createNotificationChannel(channel);
            }
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        // setOngoing stops the user from swiping the notification away while the server runs.
        return builder.setContentTitle("Douchette centrale")
                .setContentText("Serveur de contrôle actif (port 8181)")
                .setSmallIcon(android.R.drawable.stat_notify_sync)
                .setOngoing(true)
                .build();
    }
}
