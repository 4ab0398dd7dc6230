// Stand-in for datatransport's DefaultScheduler persist lambda (library internal, renamed by the original build): stores the event for its backend.
package unnamed;

public class ScheduledDelivery implements Runnable {
    public final TransportScheduler scheduler;
    public final BackendRequest request;
    public final EventPayload event;
    public final int kind;

    public ScheduledDelivery(TransportScheduler scheduler, BackendRequest request, EventPayload event, int kind) {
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
