// Stand-in for datatransport's DefaultScheduler persist lambda (library internal): stores the event for its backend.
package unnamed;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;

public class ScheduledDelivery implements Runnable {
    public final TransportScheduler scheduler;
    public final TransportContext request;
    public final EventInternal event;
    public final int kind;

    public ScheduledDelivery(TransportScheduler scheduler, TransportContext request, EventInternal event, int kind) {
        this.scheduler = scheduler;
        this.request = request;
        this.event = event;
        this.kind = kind;
    }

    @Override
    public void run() {
        synchronized (scheduler.persisted) {
            scheduler.persisted.add(new Object[] {request, event});
        }
    }
}
