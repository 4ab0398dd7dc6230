// Stand-in for ML Kit's internal barcode model resource (library internal, not the public BarcodeScanner).
package unnamed;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class BarcodeScanner {
    public static boolean closed;
    public final AtomicInteger pendingCount = new AtomicInteger();
    public final AtomicBoolean busy = new AtomicBoolean();
    public final Releaser releaser;
    public final boolean thick;
    public final ModelId modelId;
    public final Context context;

    public BarcodeScanner(Context context, ModelId modelId, boolean thick, Releaser releaser) {
        this.context = context;
        this.modelId = modelId;
        this.thick = thick;
        this.releaser = releaser;
    }

    public interface Releaser {
        void release();
    }
}
