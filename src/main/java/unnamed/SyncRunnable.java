/*
 * Bundles several unrelated tasks into one Runnable: kind picks the branch in run, and the three
 * Object slots hold that branch's inputs, cast to the types the branch expects. Kind 0 hands an
 * event to a registered transport backend and queues its delivery, 1 syncs controls and then
 * clears the busy and sync flags, 2 shows an alert dialog, 3 calls a Callable and posts its result
 * through a Handler, and 4 updates the scan status and posts a follow-up task. Every other kind,
 * such as 5 from the request/job constructor, builds image request parameters and dispatches the
 * job. Slot contents must match the kind, or run fails with a ClassCastException.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.os.Handler;

import androidx.core.util.Consumer;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.backends.TransportBackend;

import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.logging.Logger;

import net.vellatro.activities.ScanActivity;
import net.vellatro.classes.FApplication;

/**
 * Runnable whose action is selected by {@code kind}.
 */
public final class SyncRunnable implements Runnable
{
    /**
     * Fixed at construction; values 0 to 4 have their own branches and any other value falls to
     * the default image branch.
     */
    public final int kind;
    /**
     * The meaning of the slots depends on kind; for example, kind 2 reads an Activity, a title and
     * an HTML message.
     */
    public Object first;
    public Object second;
    public Object third;

    /**
     * Builds a kind 5 task, which the default branch handles; the tag ends up in params.tag.
     */
    public SyncRunnable(final ImageRequest request, final ImageJob job, final String tag) {
        this.kind = 5;
        this.first = request;
        this.second = job;
        this.third = tag;
    }

    @Override
    public final void run() {
        switch(kind){
            case 0: {
                final TransportScheduler transportScheduler = (TransportScheduler) this.first;
                final TransportContext request = (TransportContext) this.second;
                String backendName = request.getBackendName();
                final EventInternal payload = (EventInternal) this.third;
                Logger log = TransportScheduler.logger;
                try {
                    // The backend is looked up by the context's backend name; an unknown name only
                    // logs a warning, and nothing is queued.
                    TransportBackend backend = transportScheduler.backends.get(backendName);
                    if (backend != null) {
                        // The event is decorated by the backend before it is wrapped in a
                        // ScheduledDelivery and submitted to the scheduler's queue.
                        EventInternal delivered = backend.decorate(payload);
                        transportScheduler.queue.submit(new ScheduledDelivery(transportScheduler, request, delivered, 9));
                    } else {
                        String message = "Transport backend '" + backendName + "' is not registered";
                        log.warning(message);
                        new IllegalArgumentException(message);
                    }
                } catch (Exception e) {
                    // An exception from lookup, decoration or submission is logged and swallowed,
                    // so it does not leave run.
                    log.warning("Error scheduling event " + e.getMessage());
                }
                return;
            }
            case 2:
            {
                // The second slot gives the title, and the third is HTML parsed by
                // HtmlUtils.fromHtml for the message.
                new AlertDialog.Builder((Activity) this.first)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle((String) this.second)
                    .setMessage(HtmlUtils.fromHtml((String) this.third))
                    .setPositiveButton("Fermer", new NoopClickListener(0))
                    .show();

                break;
            }
            case 3:
            {
                {
                    Object value = null;

                    try{

                        // The Callable runs on whichever thread runs this task; if it throws,
                        // value stays null, and the result is then posted through the Handler in
                        // the third slot to the Consumer in the second.
                        value = ((Callable)this.first).call();

                    }
                    catch(final Exception e){
                        // a failed call posts a null result
                    }

                    ((Handler)this.third).post(new DispatchTask((Consumer)this.second, 18, value));

                    break;
                }
            }
             case 4:
            {
                final ScanActivity activity = (ScanActivity) this.third;

                // The status colour is reset before the red waiting message is shown.
                activity.setStatusColor(0, 0, false);

                activity.statusText.setText(HtmlUtils.fromHtml("<br/><br/><font color='#FF0000'>TEST EN COURS<br/><br/>Veuillez patienter</font><br/><br/>"));

                // The follow-up TaskRunner receives this runnable itself, and posting it to the
                // main handler queues it behind the status update.
                Runnable task = new TaskRunner(16, this);

                activity.mainHandler.post(task);

                break;
            }

             case 1:
            {
                final FApplication application = (FApplication) this.first;
                boolean controlsOk = true;

                // In badge mode there is a single sync with a null representation; otherwise each
                // active representation is synced in list order.
                if (application.isModeBadge()) {
                    ((TicketDatabase) this.third).syncControls(null, application, (BaseActivity) this.second);
                } else {
                    for (final Ticket representation : application.getRepresentations()) {
                        if (representation.representationActive) {
                            // Once one sync returns false, the remaining active representations
                            // are skipped; for example, if A returns false, a later active B is
                            // never synced.
                            if (!controlsOk) {
                                continue;
                            }
                            controlsOk = ((TicketDatabase) this.third).syncControls(representation, application, (BaseActivity) this.second);
                        }
                    }
                }

                // The second slot may be null, so the busy flag is cleared only when an activity
                // was given, while the application's sync flag is always cleared after syncing.
                final BaseActivity activity = (BaseActivity) this.second;
                if (activity != null) {
                    activity.busy.set(false);
                }

                application.setSyncRunning(false);
                break;
            }
            default:
            {
                final ImageRequest request = (ImageRequest) this.first;
                final ImageJob job = (ImageJob) this.second;
                final JobState state = (JobState) job.state;
                state.stage = ImageStage.INPUT_IMAGE_CONSTRUCTION;
                String imageCreatedAt = "NA";

                // The creation value stays "NA" when there is no meta or when its value is null or
                // empty.
                final ImageMeta meta = (ImageMeta) state.meta;
                if (meta != null) {
                    imageCreatedAt = meta.value;
                    final int guardedOperations = Flags.GUARDED_OPERATIONS_ENABLED;
                    if (imageCreatedAt == null || imageCreatedAt.isEmpty()) {
                        imageCreatedAt = "NA";
                    }
                }

                final ImageRequestParams params = new ImageRequestParams();
                params.width = request.width;
                params.height = request.height;

                // the system language tags are built once and cached
                TagList locales;
                // Locking on ImageRequest.class lets a single thread build the cache; later calls
                // reuse cachedLocales, so system locale changes after the first build are not
                // picked up.
                synchronized (ImageRequest.class) {
                    locales = ImageRequest.cachedLocales;
                    if (locales == null) {
                        final LocaleListWrapper localeList = LocaleHelper.getLocales(Resources.getSystem().getConfiguration());
                        Object[] tags = new Object[4];
                        int count = 0;
                        // Language tags are collected into an array that starts with capacity 4.
                        for (int index = 0; index < localeList.locales.size(); index++) {
                            final Locale locale = localeList.locales.get(index);
                            final TagHelper helper = LanguageTagSupport.HELPER;
                            final String tag = locale.toLanguageTag();
                            final int newCount = count + 1;
                            final int capacity = tags.length;
                            // grow the array by about half when it is full
                            if (capacity < newCount) {
                                // Example: with capacity 4, the fifth tag gives newCount 5, so the
                                // new capacity is 4 + 2 + 1 = 7.
                                int newCapacity = capacity + (capacity >> 1) + 1;
                                if (newCapacity < newCount) {
                                    final int highestOneBit = Integer.highestOneBit(count);
                                    newCapacity = highestOneBit + highestOneBit;
                                }
                                // A negative capacity means the int overflowed, so it is clamped
                                // to Integer.MAX_VALUE.
                                if (newCapacity < 0) {
                                    newCapacity = Integer.MAX_VALUE;
                                }
                                tags = Arrays.copyOf(tags, newCapacity);
                            }
                            tags[count] = tag;
                            count = newCount;
                        }
                        final TagMarker marker = TagListSupport.MARKER;
                        // No locales gives the shared TagList.EMPTY; otherwise the TagList covers
                        // the first count slots of an array that may have unused trailing slots.
                        locales = count == 0 ? TagList.EMPTY : new TagList(tags, count);
                        ImageRequest.cachedLocales = locales;
                    }
                }
                params.locales = locales;
                params.enabled = Boolean.TRUE;
                params.value = imageCreatedAt;
                params.tag = (String) this.third;

                String name;
                // The preferred name is used when present; otherwise the fallback supplies it.
                if (request.preferred.isPresent()) {
                    name = (String) request.preferred.get();
                } else {
                    name = request.fallback.value();
                }
                params.name = name;

                params.quality = 10;
                params.mode = request.mode;

                // The params are attached to the job before dispatch so that the sink receives
                // them.
                job.params = params;
                request.sink.dispatch(job);
                break;
            }
        }
    }

    /**
     * The parameter order differs from the slot order: the second argument goes to first, the
     * first to third, and the activity to second.
     */
    public SyncRunnable(final Object third, final Object first, final BaseActivity activity, final int kind) {
        this.kind = kind;
        this.third = third;
        this.first = first;
        this.second = activity;
    }

    public SyncRunnable(final Object first, final Object second, final Object third, final int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * All slots stay null; the Callable, Consumer and Handler must be assigned to first, second
     * and third before run.
     */
    public SyncRunnable() {
        this.kind = 3;
    }
}
