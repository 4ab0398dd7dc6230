/*
 * Singleton that stores an event in Analytics.events under the holder's lock, and schedules one
 * main-thread delivery when the holder was empty.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts app events (such as "TCP_STARTED") from any thread to Analytics.events, whose observers
 * get them on the main thread.
 */
public final class AppEvents {
    public static final AppEvents INSTANCE = new AppEvents();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AppEvents() {
    }

    public void post(String event) {
        ValueHolder events = Analytics.events;
        boolean idle;
        synchronized (events.lock) {
            // Events posted before the pending delivery runs overwrite each other, so only the
            // last one is seen: posting A and then B in quick succession delivers B only.
            idle = events.value == ValueHolder.EMPTY;
            events.value = event;
        }
        // One delivery (TaskRunner kind 13) takes the latest pending value.
        if (idle) {
            mainHandler.post(new TaskRunner(13, events));
        }
    }
}
