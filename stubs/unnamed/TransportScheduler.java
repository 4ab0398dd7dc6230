// Stand-in for datatransport's DefaultScheduler (library internal).
package unnamed;

import com.google.android.datatransport.runtime.backends.BackendRegistry;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

public class TransportScheduler {
    public static final Logger logger = Logger.getLogger("TransportRuntime");
    // No backend is registered.
    public final BackendRegistry backends = backendName -> null;
    public final ExecutorService queue = Executors.newSingleThreadExecutor();
    // Events handed to the store, in order: {request, event}.
    public final ArrayList<Object[]> persisted = new ArrayList<>();
}
