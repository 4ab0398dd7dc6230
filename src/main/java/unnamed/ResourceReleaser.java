/*
 * Releases one resource a service holds, chosen by its runtime type: a lock only while it is held,
 * a Closeable by close, and any other object or null is left alone.
 */
package unnamed;

import android.net.wifi.WifiManager;
import android.os.PowerManager;

import java.io.Closeable;

/**
 * Releases what a service holds while it runs (Wi-Fi lock, wake lock or stream).
 */
public final class ResourceReleaser {
    private ResourceReleaser() {
    }

    public static void release(Object resource) {
        try {
            if (resource instanceof WifiManager.WifiLock) {
                WifiManager.WifiLock lock = (WifiManager.WifiLock) resource;
                // The isHeld check means a second call does not release the lock again, and the
                // catch below swallows any exception from release or close, so release never
                // throws an Exception.
                if (lock.isHeld()) lock.release();
            } else if (resource instanceof PowerManager.WakeLock) {
                PowerManager.WakeLock lock = (PowerManager.WakeLock) resource;
                if (lock.isHeld()) lock.release();
            } else if (resource instanceof Closeable) {
                ((Closeable) resource).close();
            }
        } catch (Exception ignored) {
        }
    }
}
