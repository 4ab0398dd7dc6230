// Stand-in for a holder that stands for several library holders (firebase Provider; LiveData).
package unnamed;

import android.os.Looper;

import androidx.lifecycle.Observer;

public class ValueHolder {
    // LiveData's NOT_SET: no value yet (data), or no pending posted value (value).
    public static final Object EMPTY = new Object();
    public final Object lock = new Object();
    // The posted value waiting for the main thread (LiveData's mPendingData).
    public volatile Object value = EMPTY;
    public final ObserverMap observers = new ObserverMap();
    public Object data = EMPTY;
    public int version = -1;

    // The current value (LiveData.getValue), null while none was set.
    public Object get() {
        return data == EMPTY ? null : data;
    }

    public static void assertMainThread(String method) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot invoke " + method + " on a background thread");
        }
    }

    // LiveData.setValue: stores the value and notifies the active observers.
    public void deliver(Object newValue) {
        assertMainThread("setValue");
        version++;
        data = newValue;
        dispatch(null);
    }

    /**
     * There is no guard against nested dispatch, so a value set inside onChanged runs a nested
     * pass here, while LiveData flags its running pass to restart from the top.
     */
    public void dispatch(ValueListener initiator) {
        if (initiator != null) {
            considerNotify(initiator);
            return;
        }
        for (ObserverEntry entry : observers.snapshot()) {
            considerNotify((ValueListener) entry.value);
        }
    }

    private void considerNotify(ValueListener listener) {
        if (!listener.active) {
            return;
        }
        if (!listener.shouldBeActive()) {
            listener.activeStateChanged(false);
            return;
        }
        if (listener.lastVersion >= version) {
            return;
        }
        listener.lastVersion = version;
        listener.observer.onChanged(data);
    }

    public void removeObserver(Observer observer) {
        assertMainThread("removeObserver");
        ObserverEntry removed = observers.remove(observer);
        if (removed == null) {
            return;
        }
        ValueListener listener = (ValueListener) removed.value;
        listener.detachObserver();
        listener.activeStateChanged(false);
    }
}
