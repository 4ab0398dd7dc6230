// Stand-in for ML Kit's log-event runnable (library internal).
package unnamed;

import android.os.SystemClock;
import android.util.Log;

public final class EventTask implements Runnable {
    private final ModelId modelId;
    private final EventCallback callback;
    private final EventName name;
    private final String modelName;
    public final int kind;

    public EventTask(ModelId modelId, EventCallback callback, EventName name, String modelName, int kind) {
        this.modelId = modelId;
        this.callback = callback;
        this.name = name;
        this.modelName = modelName;
        this.kind = kind;
    }

    // Records when the event was last logged; nothing is sent anywhere.
    @Override
    public void run() {
        MlLogs.ENTRIES.put(name, SystemClock.elapsedRealtime());
        Log.d("MlKit", name + " " + modelName);
    }
}
