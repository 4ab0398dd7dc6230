/*
 * Runs one of many unrelated jobs, chosen by the kind value that each constructor sets, with the
 * two operands kept in first and second and cast to the types that job needs inside run(). The
 * jobs include passing future results to callbacks and continuations, showing popups and dialogs,
 * stopping an activity by reflection, exporting scanned ticket controls to a server in batches,
 * handling service sign-in results, draining a coroutine dispatcher, clearing a reference queue,
 * running tasks that complete a result holder, and closing a barcode scanner. Longer jobs go to
 * private helpers. The export and test-status jobs post a follow-up TaskRunner that wraps this
 * same object.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.IBinder;
import android.os.IInterface;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.concurrent.futures.CallbackToFutureAdapter.Completer;
import androidx.core.provider.FontsContractCompat.FontRequestCallback;
import androidx.core.util.Consumer;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.common.util.concurrent.ListenableFuture;

import java.lang.ref.ReferenceQueue;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;

import net.vellatro.activities.BadgesTicketsActivity;
import net.vellatro.activities.RepresentationsActivity;
import net.vellatro.activities.ScanActivity;
import net.vellatro.classes.FApplication;

public final class DispatchTask implements Runnable {
    /**
     * Selects the branch in run(): kinds 0 to 28 have their own case, and any other value falls
     * into the default case, which closes a barcode scanner. toString also reads it, and only kind
     * 0 gets a custom text.
     */
    public final int kind;
    public final Object second;
    /**
     * Not final because kind 15 replaces it with each next task it pulls from the bounded
     * dispatcher.
     */
    public Object first;

    /**
     * Pairs a future with a coroutine continuation for kind 22, which resumes or cancels the
     * continuation once the future is done.
     */
    public DispatchTask(ListenableFuture future, CancellableContinuation listener) {
        this.kind = 22;
        this.first = future;
        this.second = listener;
    }

    /**
     * For kind 9. Under the lock of the provided value, the old listener is detached and the
     * holder is set as its provider, so that check and swap happen as one step. getClass on the
     * detached listener throws NullPointerException if none was set. A second call finds a
     * provider that is no longer EMPTY and goes to Checks.fail.
     */
    private final void deliverValue() {
        ProvidedValue value = (ProvidedValue) this.first;
        ValueHolder holder = (ValueHolder) this.second;
        if (value.provider == PendingState.EMPTY) {
            ValueListener valueListener;
            synchronized (value) {
                valueListener = value.listener;
                value.listener = null;
                value.provider = holder;
            }
            valueListener.getClass();
            return;
        }
        Checks.fail("provide() can be called only once.");
    }

    /**
     * For kind 10. While the queue's values list is still null, the holder is kept in pending to
     * be handled later. Once the list exists, the holder's value is read with get() and appended
     * at once. Both branches run under the queue's own lock, so code locking that queue sees
     * either the pending entry or the appended value, never a gap between them.
     */
    private final void addOrNotify() {
        synchronized (((LazyQueue) this.first)) {
            if (((LazyQueue) this.first).values == null) {
                ((LazyQueue) this.first).pending.add(((ValueHolder) this.second));
            } else {
                ((LazyQueue) this.first).values.add(((ValueHolder) this.second).get());
            }
        }
    }

    /**
     * For kind 12. A summary dialog appears only when the finished load task was a
     * synchronisation. The list is then refreshed and marked synced in every case.
     */
    private final void showSyncSummary() {
        LoadTracksTask task = (LoadTracksTask) this.second;
        if (task.synchro) {
            FApplication app = task.activity.app;
            String message;
            // All three counters are read under stateLock, so they form one snapshot. For example,
            // rejectedCount 2, sentCount 10 and importedCount 5 give a message reporting 2
            // duplicates and 15 exported controls.
            synchronized (app.stateLock) {
                String duplicates = app.rejectedCount + " doublon(s) et ";
                message = duplicates + (app.sentCount + app.importedCount) + " contr\u00f4le(s) export\u00e9s";
            }
            new AlertDialog.Builder(task.activity).setTitle("Synchronisation").setMessage(message)
                    .setPositiveButton("OK", new NoopClickListener(1)).show();
        }
        ((RepresentationsActivity) this.first).refreshList();
        ((RepresentationsActivity) this.first).synced = Boolean.TRUE;
    }

    /**
     * For kind 17, on a background thread. Each representation is exported under its database
     * lock, and message 0 goes to the handler after each one. At the end the progress display is
     * turned off, the database is closed, the data is reloaded, and a TaskRunner of kind 14
     * wrapping this object is posted after 100 ms.
     */
    private final void exportControls() {
        // Raises this thread's priority by one step above normal.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
        ArrayList list = ((RepresentationsActivity) this.second).app.getRepresentations();
        int size = list.size();
        int index = 0;
        while (index < size) {
            Object item = list.get(index);
            index++;
            Ticket representation = (Ticket) item;
            // Locking the database object keeps other code that locks the same object from using
            // it while a representation is being exported.
            TicketDatabase database = ((RepresentationsActivity) this.second).app.getDatabase();
            FApplication app = ((RepresentationsActivity) this.second).app;
            ExportProgress progress = (ExportProgress) this.first;
            synchronized (database) {
                try {
                    // One random id per representation is used as the root id of every batch sent
                    // for it.
                    UUID uuid = UUID.randomUUID();
                    // Outside client mode nothing is sent, but handler message 0 is still posted
                    // for this representation.
                    if (app.isClientMode()) {
                        String serverUrl = app.getServerUrl();
                        Codec codec = new Codec();
                        // Fields are joined with "_|_", then encrypted, written as hex and URL-encoded.
                        // The same params value is reused for every batch of this representation.
                        String params = "pmt=" + URLEncoder.encode(Codec.encode(codec.encrypt("_|__|_exportsynchro_|_"
                                + representation.festivalNum + "_|_" + representation.spectacleNum + "_|_"
                                + representation.representationNum + "_|_" + representation.exportKey + "_|_"
                                + app.getIdent())), "UTF-8");
                        SQLiteDatabase sqlite = (SQLiteDatabase) database.database;
                        // Uses the same filter as the row query: tic_annule null or 0, and
                        // tic_deja non-zero, since coalesce turns NULL into 0. The progress
                        // maximum therefore equals the number of rows walked, and the last
                        // setProgress reaches it.
                        Cursor countCursor = sqlite.rawQuery("SELECT count(*) from festik_tickets where tic_festival=? and tic_spectacle=? and tic_representation=? and coalesce(tic_annule,0)=0 and coalesce(tic_deja,0)<>0",
                                new String[]{String.valueOf(representation.festivalNum), String.valueOf(representation.spectacleNum),
                                        String.valueOf(representation.representationNum)});
                        countCursor.moveToFirst();
                        progress.setMax(countCursor.getInt(0));
                        countCursor.close();
                        String[] args = new String[3];
                        args[0] = String.valueOf(representation.festivalNum);
                        args[1] = String.valueOf(representation.spectacleNum);
                        args[2] = String.valueOf(representation.representationNum);
                        Cursor cursor = sqlite.rawQuery("SELECT * from festik_tickets where tic_festival=? and tic_spectacle=? and tic_representation=? and coalesce(tic_annule,0)=0 and coalesce(tic_deja,0)<>0 order by tic_numero",
                                args);
                        String xml = "<?xml version='1.0' encoding='utf-8' standalone='yes'?><root id='" + uuid + "'>";
                        int batchCount = 0;
                        int doneCount = 0;
                        // Becomes false if any batch fails. Later batches are still sent.
                        boolean synced = true;
                        while (cursor.moveToNext()) {
                            doneCount++;
                            progress.setProgress(doneCount);
                            String seller = cursor.getString(cursor.getColumnIndex("tic_vendeur"));
                            String code = cursor.getString(cursor.getColumnIndex("tic_code"));
                            long unixTime = cursor.getLong(cursor.getColumnIndex("tic_unixtime"));
                            String who = cursor.getString(cursor.getColumnIndex("tic_qui"));
                            long number = cursor.getLong(cursor.getColumnIndex("tic_numero"));
                            int mode = cursor.getInt(cursor.getColumnIndex("tic_mode"));
                            int manual = cursor.getInt(cursor.getColumnIndex("tic_manuel"));
                            int already = cursor.getInt(cursor.getColumnIndex("tic_deja"));
                            batchCount++;
                            // Each row becomes one self-closing b element with its ticket number
                            // in n. All other attributes are optional.
                            String line = xml + "<b n=\"" + number + "\"";
                            // The stored time is in milliseconds and d holds whole seconds, so
                            // 5500 becomes d="5". dj is only written together with d.
                            if (unixTime > 0L) {
                                line = line + " d=\"" + unixTime / 1000L + "\"";
                                line = line + " dj=\"" + already + "\"";
                            }
                            // Seller v is left out when empty or when it equals a fixed name,
                            // compared ignoring case. Code c is written only inside this branch,
                            // so a ticket never carries c without v.
                            if (seller != null && seller.length() > 0 && seller.compareToIgnoreCase("festik") != 0) {
                                line = line + " v=\"" + AppUtils.escapeXml(seller) + "\"";
                                if (code != null && code.length() > 0) {
                                    line = line + " c=\"" + AppUtils.escapeXml(code) + "\"";
                                }
                            }
                            if (mode > 0) {
                                line = line + " m=\"" + mode + "\"";
                            }
                            // ma appears only when tic_manuel is exactly 1. Other non-zero values
                            // are left out.
                            if (manual == 1) {
                                line = line + " ma=\"" + manual + "\"";
                            }
                            if (who != null && who.length() > 0) {
                                line = line + " q=\"" + AppUtils.escapeXml(who) + "\"";
                            }
                            xml = line + "/>";
                            // Send the controls in batches of 100 entries
                            if (batchCount >= 100) {
                                String body = params + "&xml=" + URLEncoder.encode(xml + "</root>", "UTF-8");
                                String url = serverUrl + "/representation.php";
                                String counts = AppUtils.postRequest(app.getTimeout(), url, body);
                                // A batch counts as failed when the reply is empty or starts with
                                // ERROR. The &= keeps an earlier failure, and the reply is passed
                                // to addCounts either way.
                                synced &= !counts.isEmpty() && !counts.startsWith("ERROR");
                                app.addCounts(counts);
                                xml = "<?xml version='1.0' encoding='UTF-8' standalone='yes'?><root id='" + uuid + "'>";
                                batchCount = 0;
                            }
                        }
                        // Sends the remaining rows. For 250 rows the batches are 100, 100 and then
                        // 50 here. For exactly 200 rows batchCount is 0, so no empty document is
                        // sent.
                        if (batchCount > 0) {
                            String body = params + "&xml=" + URLEncoder.encode(xml + "</root>", "UTF-8");
                            String url = serverUrl + "/representation.php";
                            String counts = AppUtils.postRequest(app.getTimeout(), url, body);
                            synced &= !counts.isEmpty() && !counts.startsWith("ERROR");
                            app.addCounts(counts);
                        }
                        cursor.close();
                        // Any failed batch turns into an exception, so the catch below reports it
                        // once per representation after all batches were tried.
                        if (!synced) {
                            throw new Exception("Deconnexion du serveur");
                        }
                    }
                } catch (Exception e) {
                    // A failed export is reported and skipped; the next representation is still processed
                    ((RepresentationsActivity) this.second).handler.post(new DispatchTask(app, "Les contrôles n'ont pas pu être synchronisés.\rVérifiez la connexion au serveur !", 11, false));
                }
            }
            ((RepresentationsActivity) this.second).handler.sendEmptyMessage(0);
        }
        ((ExportProgress) this.first).setActive(false);
        ((RepresentationsActivity) this.second).app.getDatabase().close();
        ((RepresentationsActivity) this.second).app.reloadData();
        ((RepresentationsActivity) this.second).handler.postDelayed(new TaskRunner(14, this), 100L);
    }

    /**
     * For kind 27. Passes the finished task to the listener while holding the listener's lock.
     */
    private final void notifySuccess() {
        synchronized (((TaskListener) this.second).lock) {
            ((Notifier) ((TaskListener) this.second).listener).deliver((TaskSource) this.first);
        }
    }

    /**
     * For kind 28. Under the listener's lock, the task's exception is checked to be non-null and
     * then passed to the sink.
     */
    private final void notifyFailure() {
        synchronized (((TaskListener) this.second).lock) {
            ExceptionSink sink = (ExceptionSink) ((TaskListener) this.second).listener;
            Exception exception = ((TaskSource) this.first).getException();
            Checks.checkNotNull(exception);
            sink.fail(exception);
        }
    }

    @Override
    public final void run() {
        switch (this.kind) {
            // Waits for the future without being stopped by interrupts, then passes its value or
            // its failure to the consumer.
            case 0: {
                ResultConsumer consumer = (ResultConsumer) this.second;
                Object value;
                try {
                    value = FutureUtils.getUninterruptibly((Future) this.first);
                } catch (ExecutionException e) {
                    Throwable cause = e.getCause();
                    // An ExecutionException with no cause is passed on as it is. Otherwise only
                    // its cause is passed.
                    if (cause == null) {
                        consumer.setFailure(e);
                        return;
                    }
                    consumer.setFailure(cause);
                    return;
                } catch (RuntimeException e) {
                    consumer.setFailure(e);
                    return;
                } catch (Error e) {
                    consumer.setFailure(e);
                    return;
                }
                consumer.setValue(value);
                return;
            }
            // Tells the menu callback first, then tries to show the pending popup.
            case 1: {
                PopupRequest request = (PopupRequest) this.first;
                PopupHost presenter = (PopupHost) this.second;
                MenuBuilder ym = presenter.menu;
                if (ym != null) {
                    MenuCallback listener = ym.callback;
                    if (listener != null) {
                        listener.onMenuChanged(ym);
                    }
                }
                View view = (View) presenter.anchorView;
                // Shows the popup only when the anchor view is attached to a window, which is when
                // it has a window token. A popup that is already ready is only recorded. One that
                // is not ready is shown at offset 0,0, but only if it has an anchor.
                if (view != null && view.getWindowToken() != null) {
                    if (!request.isReady()) {
                        if (request.anchor != null) {
                            request.show(0, 0, false, false);
                            presenter.shownRequest = request;
                        }
                    } else {
                        presenter.shownRequest = request;
                    }
                }
                // Cleared whether or not the popup was shown.
                presenter.pendingShow = null;
                return;
            }
            case 2:
                ((ActivityCallbacks) this.first).value = this.second;
                return;
            case 3:
                ((Application) this.first).unregisterActivityLifecycleCallbacks((ActivityCallbacks) this.second);
                return;
            // Calls the stop method on the activity thread by reflection. It uses the variant that
            // takes a reason text when that was found, and otherwise the two-argument fallback.
            case 4: {
                Object activity = this.second;
                Object thread = this.first;
                try {
                    Method performStop = RecreatorHelper.performStopMethod;
                    if (performStop != null) {
                        performStop.invoke(thread, activity, Boolean.FALSE, "AppCompat recreation");
                    } else {
                        RecreatorHelper.performStopMethodFallback.invoke(thread, activity, Boolean.FALSE);
                    }
                    return;
                } catch (RuntimeException e) {
                    // Only a plain RuntimeException whose message starts with "Unable to stop" is
                    // rethrown. Subclasses and other messages are dropped without a trace.
                    if (e.getClass() != RuntimeException.class || e.getMessage() == null || !e.getMessage().startsWith("Unable to stop")) {
                        return;
                    }
                    throw e;
                } catch (Throwable th) {
                    // Any other throwable, including reflection errors, is only logged.
                    Log.e("ActivityRecreator", "Exception while invoking performStopActivity", th);
                    return;
                }
            }
            // A confirmation dialog before badges are imported. Both buttons use the same listener
            // type, with 1 for yes and 0 for no.
            case 5:
                new AlertDialog.Builder((Activity) this.first).setIcon(android.R.drawable.ic_dialog_alert).setTitle("Importer les badges").setMessage("Toutes les donn\u00e9es concernant les badges vont \u00eatre effac\u00e9es").setPositiveButton("Oui", new BadgesTicketsClickListener(this, 1)).setNegativeButton("Non", new BadgesTicketsClickListener(this, 0)).show();
                return;
            // Cannot be dismissed by back or outside touches, so the user has to press Ok.
            case 6:
                new AlertDialog.Builder(((BadgesTicketsActivity) this.first)).setIcon(android.R.drawable.ic_dialog_alert).setTitle("Importation des Badges").setCancelable(false).setMessage(HtmlUtils.fromHtml("Vous n'\u00eates pas connect\u00e9 au guichet.<br/>Impossible de mettre \u00e0 jour les badges.")).setPositiveButton("Ok", new ButtonClickListener(0, this)).show();
                return;
            // Passes the loaded typeface on only when a consumer is still set on the holder.
            case 7: {
                SessionHolder holder = (SessionHolder) this.first;
                Typeface typeface = (Typeface) this.second;
                FontRequestCallback consumer = (FontRequestCallback) holder.consumer;
                if (consumer != null) {
                    consumer.onTypefaceRetrieved(typeface);
                }
                return;
            }
            // Copies the result of an already finished future into the chained future's completer,
            // if one is set.
            case 8:
                try {
                    TaskHandle future = (ChainingFuture) this.second;
                    Object value = FutureUtils.getDone((ListenableFuture) this.first);
                    Completer callback = future.completer;
                    if (callback != null) {
                        callback.set(value);
                    }
                } catch (CancellationException e) {
                    ((ChainingFuture) this.second).cancel(false);
                } catch (ExecutionException e) {
                    TaskHandle future = (ChainingFuture) this.second;
                    Throwable cause = e.getCause();
                    Completer callback = future.completer;
                    if (callback != null) {
                        callback.setException(cause);
                    }
                } finally {
                    ((ChainingFuture) this.second).chained = null;
                }
                return;
            case 9:
                deliverValue();
                return;
            case 10:
                addOrNotify();
                return;
            // first holds the message text and second the application whose context shows it.
            case 11:
                Toast.makeText(((FApplication) this.second).getApplicationContext(), (String) this.first, Toast.LENGTH_LONG).show();
                return;
            case 12:
                showSyncSummary();
                return;
            case 13:
                ((EventHandler) this.first).handle((HandlerEvent) this.second);
                return;
            // Passing false tells the job scheduler that this job does not need to be rescheduled.
            case 14: {
                JobService service = (JobInfoSchedulerService) this.first;
                JobParameters parameters = (JobParameters) this.second;
                service.jobFinished(parameters, false);
                return;
            }
            // Runs queued tasks one after another on the current thread. Each task's exception
            // goes to the coroutine exception handler, so one failure does not end the loop, and
            // the loop returns once the queue is empty.
            case 15: {
                BoundedDispatcher bounded = (BoundedDispatcher) this.second;
                CoroutineDispatcher dispatcher = bounded.dispatcher;
                int runCount = 0;
                do {
                    try {
                        ((Runnable) this.first).run();
                    } catch (Throwable e) {
                        CoroutineExceptionHandlerKt.handleCoroutineException(EmptyCoroutineContext.INSTANCE, e);
                    }
                    Runnable next = bounded.nextTask();
                    if (next == null) {
                        return;
                    }
                    this.first = next;
                } while (++runCount < 16 || !dispatcher.isDispatchNeeded(bounded));
                // Yield to the dispatcher after a burst of tasks
                dispatcher.dispatch(bounded, this);
                return;
            }
            // Exports one representation, with first as the extra text argument, on a thread with
            // slightly raised priority, then turns the progress display off.
            case 16: {
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
                RepresentationActionsView representationActionsView = ((SyncTask) this.second).actions;
                representationActionsView.application.getDatabase().exportRepresentation(representationActionsView.representation, representationActionsView.application, representationActionsView.activity, (String) this.first);
                representationActionsView.activity.progress.setActive(false);
                return;
            }
            case 17:
                exportControls();
                return;
            case 18:
                ((Consumer) this.first).accept(this.second);
                return;
            case 19:
                ((EventHandler) this.second).handle((HandlerCommand) this.first);
                return;
            // Resets the status color and shows the quota fields only when the quota is positive
            // and not disabled.
            case 20: {
                ScanActivity activity = (ScanActivity) this.second;
                activity.setStatusColor(0, 0, false);
                Ticket representation = (Ticket) this.first;
                if (representation.quota > 0 && !representation.quotaDisabled) {
                    activity.quotaLabel.setVisibility(View.VISIBLE);
                    activity.quotaView.setVisibility(View.VISIBLE);
                    activity.quota = representation.quota;
                }
                activity.statusText.setText(HtmlUtils.fromHtml("<br/><br/><font color='#FF0000'>TEST EN COURS<br/><br/>Veuillez patienter</font><br/><br/>"));
                // Posting to the status view lets the waiting message be drawn before the kind 15
                // follow-up runs.
                TaskRunner action = new TaskRunner(15, this);
                activity.statusText.post(action);
                return;
            }
            // Posts itself again on the next animation frame while the drag helper is still
            // settling. It stops when the helper is null or has settled.
            case 21: {
                DragHelper helper = ((SwipeDismissBehavior) this.second).viewDragHelper;
                if (helper != null && helper.continueSettling()) {
                    ((View) this.first).postOnAnimation(this);
                }
                return;
            }
            // A cancelled future cancels the continuation. Otherwise the continuation resumes with
            // the finished value, or with a FailedResult that wraps the cause of an
            // ExecutionException.
            case 22: {
                Future future = (ListenableFuture) this.first;
                boolean cancelled = future.isCancelled();
                CancellableContinuation listener = (CancellableContinuation) this.second;
                if (cancelled) {
                    listener.cancel(null);
                } else {
                    try {
                        listener.resumeWith(FutureResults.getDone(future));
                    } catch (ExecutionException e) {
                        Throwable cause = e.getCause();
                        // An ExecutionException without a cause is not delivered to the listener;
                        // a NullPointerException is thrown instead.
                        if (cause == null) {
                            NullPointerException missing = new NullPointerException();
                            StackTraces.sanitize(missing, StackTraces.class.getName());
                            throw missing;
                        }
                        listener.resumeWith(new FailedResult(cause));
                    }
                }
                return;
            }
            // Handles a connection result for the client found by its key. If no callback is
            // registered, the event is ignored.
            case 23: {
                AppEvent event = (AppEvent) this.first;
                TicketDatabase connection = (TicketDatabase) this.second;
                ClientBroker broker = (ClientBroker) connection.ticketLock;
                ClientCallback callback = (ClientCallback) ((AppContext) connection.syncThread).clients.get((ClientKey) connection.controlLock);
                if (callback != null) {
                    // Code 0 means success and marks the connection ready. When sign-in is
                    // required, the remote service is requested only if kind 24 has already stored
                    // an account accessor. Otherwise the broker's own scopes are used.
                    if (event.code == 0) {
                        connection.dbReady = true;
                        if (broker.requiresSignIn()) {
                            if (connection.dbReady) {
                                AccountAccessor accessor = connection.accountAccessor;
                                if (accessor != null) {
                                    broker.getRemoteService(accessor, connection.scopes);
                                }
                            }
                        } else {
                            try {
                                broker.getRemoteService(null, broker.getScopes());
                            } catch (SecurityException e) {
                                Log.e("GoogleApiManager", "Failed to get service from broker. ", e);
                                broker.disconnect("Failed to get service from broker.");
                                callback.onFailure(new AppEvent(10), null);
                            }
                        }
                    } else {
                        callback.onFailure(event, null);
                    }
                }
                return;
            }
            // Handles a sign-in result. The client is disconnected on every path, including the
            // early return for an account failure.
            case 24: {
                ServiceHolder holder = (ServiceHolder) this.second;
                ResolveResult resolveResult = (ResolveResult) this.first;
                AppEvent status = resolveResult.code;
                if (status.code == 0) {
                    AccountResponse account = resolveResult.account;
                    Checks.checkNotNull(account);
                    AppEvent accountStatus = account.status;
                    if (accountStatus.code != 0) {
                        String text = String.valueOf(accountStatus);
                        Exception e = new Exception();
                        Log.wtf("SignInCoordinator", "Sign-in succeeded with resolve account failure: ".concat(text), e);
                        holder.connection.reportFailure(accountStatus);
                        holder.client.disconnect();
                        return;
                    }
                    TicketDatabase ticketDatabase = holder.connection;
                    IBinder iBinder = account.binder;
                    AccountAccessor accountAccessor = null;
                    // Uses the binder's local interface when it has one. Otherwise it wraps the
                    // binder in a client proxy for the same interface name.
                    if (iBinder != null) {
                        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
                        if (queryLocalInterface instanceof AccountAccessor) {
                            accountAccessor = (AccountAccessor) queryLocalInterface;
                        } else {
                            accountAccessor = new BinderClientImpl(iBinder, "com.google.android.gms.common.internal.IAccountAccessor", 1);
                        }
                    }
                    Set scopes = holder.scopes;
                    ticketDatabase.getClass();
                    // Stores the accessor and scopes for later use by kind 23, and requests the
                    // service now only if the connection is already ready. Without both values the
                    // failure is reported with code 4.
                    if (accountAccessor != null && scopes != null) {
                        ticketDatabase.accountAccessor = accountAccessor;
                        ticketDatabase.scopes = scopes;
                        if (ticketDatabase.dbReady) {
                            ((ClientBroker) ticketDatabase.ticketLock).getRemoteService(accountAccessor, scopes);
                        }
                    } else {
                        Log.wtf("GoogleApiManager", "Received null response from onSignInSuccess", new Exception());
                        ticketDatabase.reportFailure(new AppEvent(4));
                    }
                } else {
                    holder.connection.reportFailure(status);
                }
                holder.client.disconnect();
                return;
            }
            // Blocks on the reference queue for as long as the registry set is not empty. A
            // reference that was already removed from the registry is skipped, and an interrupt
            // only restarts the wait.
            case 25: {
                ReferenceQueue referenceQueue = (ReferenceQueue) this.first;
                while (!((Set) this.second).isEmpty()) {
                    try {
                        WeakCleanupRef ref = (WeakCleanupRef) referenceQueue.remove();
                        if (!ref.registry.remove(ref)) {
                            continue;
                        }
                        ref.clear();
                        ref.cleanup.getClass();
                    } catch (InterruptedException e) {
                        // Keep waiting while references remain registered
                    }
                }
                return;
            }
            // Runs the callable and completes the task. An MlKitException is passed on as it is,
            // and any other exception is wrapped with a general internal-error message.
            case 26: {
                Callable callable = (Callable) this.first;
                TaskSource task = ((TaskHolder) this.second).task;
                Object result;
                try {
                    result = callable.call();
                } catch (MlKitException e) {
                    task.setException(e);
                    return;
                } catch (Exception e) {
                    task.setException(new MlKitException("Internal error has occurred when executing ML Kit tasks", e));
                    return;
                }
                task.setResult(result);
                return;
            }
            case 27:
                notifySuccess();
                return;
            case 28:
                notifyFailure();
                return;
            // Closes the scanner when its pending count drops to zero. With two opens, the first
            // close leaves 1 and only the second releases. A count below zero is an
            // IllegalStateException.
            default: {
                BarcodeScanner scanner = (BarcodeScanner) this.first;
                TaskHolder holder = (TaskHolder) this.second;
                int remaining = scanner.pendingCount.decrementAndGet();
                if (remaining < 0) {
                    throw new IllegalStateException();
                }
                if (remaining == 0) {
                    // Under the scanner lock, the scanner is released, marked closed, and a close
                    // event with thick or thin model type and context metadata is handed to the
                    // shared executor.
                    synchronized (scanner) {
                        scanner.releaser.release();
                        BarcodeScanner.closed = true;
                        EventBuilder event = new EventBuilder();
                        ModelType modelType = scanner.thick ? ModelType.TYPE_THICK : ModelType.TYPE_THIN;
                        ModelId modelId = scanner.modelId;
                        event.modelType = modelType;
                        Codec metadata = new Codec(0);
                        metadata.data = MlUtils.describe(scanner.context);
                        event.metadata = new MetadataHolder(metadata);
                        EventCallback callback = new EventCallback(event, 0);
                        EventName eventName = EventName.ON_DEVICE_BARCODE_CLOSE;
                        String modelName = modelId.getValue();
                        ExecutorHolder.INSTANCE.execute(new EventTask(modelId, callback, eventName, modelName, 2));
                    }
                    scanner.busy.set(false);
                }
                // On every close, including ones that leave users pending, both stats lists are
                // cleared and the holder's task is completed with null.
                MlStats.ENTRIES.clear();
                MlLogs.ENTRIES.clear();
                holder.task.setResult(null);
                return;
            }
        }
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 0:
                return DispatchTask.class.getSimpleName() + "," + ((ResultConsumer) this.second);
            default:
                return super.toString();
        }
    }

    /**
     * Note the argument order: second comes before first, unlike the three-argument constructor,
     * and flag is not stored.
     */
    public DispatchTask(Object second, Object first, int kind, boolean flag) {
        this.kind = kind;
        this.second = second;
        this.first = first;
    }

    /**
     * The general constructor. The caller must pair kind with operands of the types that run()
     * casts them to.
     */
    public DispatchTask(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Builds a kind 16 export. label is not stored, and value becomes the text passed to
     * exportRepresentation.
     */
    public DispatchTask(SyncTask task, String label, String value) {
        this.kind = 16;
        this.second = task;
        this.first = value;
    }

    /**
     * Builds the kind 21 settling loop for a swipe-dismiss view. flag is not stored.
     */
    public DispatchTask(SwipeDismissBehavior behavior, View view, boolean flag) {
        this.kind = 21;
        this.second = behavior;
        this.first = view;
    }
}
