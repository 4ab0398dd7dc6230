/*
 * Callback interface for trace events. Every method except onEventFlush takes the TraceEvent, and
 * onEventFlush takes only a FlushRequest. Span and window callbacks receive start and end longs,
 * while onEventRange receives a long time plus int start and end bounds.
 */
package unnamed;

public interface TraceEventListener {
    void onEventBegin(TraceEvent traceEvent);

    void onEventData(TraceEvent traceEvent, long time, EventData data);

    void onEventDetail(TraceEvent traceEvent, long time, EventDetail detail);

    void onEventEnd(TraceEvent traceEvent);

    void onEventFlush(FlushRequest request);

    void onEventMeta(TraceEvent traceEvent, long time, EventValue value);

    void onEventQueued(TraceEvent traceEvent);

    void onEventRange(TraceEvent traceEvent, long time, int start, int end);

    void onEventReset(TraceEvent traceEvent);

    void onEventRetry(TraceEvent traceEvent, int attempt);

    void onEventSample(TraceEvent traceEvent, long time, EventValue value);

    void onEventSpan(TraceEvent traceEvent, long start, long end);

    void onEventTick(TraceEvent traceEvent, long time);

    void onEventWindow(TraceEvent traceEvent, long start, long end);
}
