/*
 * Runs one of many small jobs chosen by kind, each working on the object held in target and cast
 * to the type that job expects. The jobs include updating scan screens after ticket checks,
 * syncing open representations from the control server, downloading and installing an update
 * package, running a TCP accept loop, draining a serial task queue, and assorted UI callbacks such
 * as bottom-sheet settling, auto-scroll frames and menu or keyboard actions. run() is the only
 * entry point and switches on kind. The three private helpers are reached only through kinds 15,
 * 16 and 20.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.SearchView.SearchAutoComplete;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.vellatro.activities.InstallApkSessionApi;
import net.vellatro.activities.RepresentationsActivity;
import net.vellatro.activities.ScanActivity;
import net.vellatro.classes.FApplication;
import net.vellatro.classes.TCPServerService;

public final class TaskRunner implements Runnable {
    // kind selects the task to run, target is the object that task works on
    public final int kind;
    public final Object target;

    /**
     * Nothing ties kind to the type of target; a mismatch only shows up as a ClassCastException
     * when run() casts target for that kind.
     */
    public TaskRunner(int kind, Object target){
        this.kind = kind;
        this.target = target;
    }

    // Records the scan in the local database, checks it with the server and shows the result
     private void processScanResult() {
        // Every step from reading the ticket state to the online check runs under this database
        // object's monitor, so two scans of the same code can't both pass the count check before
        // one of them is stored.
        final TicketDatabase database = ((ScanActivity) ((DispatchTask) this.target).second).app.getDatabase();
        final DispatchTask task = (DispatchTask) this.target;
        final Ticket currentTicket = (Ticket) task.first;
        final FApplication app = ((ScanActivity) task.second).app;
        final int networkResult;
        synchronized (database) {
            boolean needInsert;
            int finalStatus = 0;
            // A new SimpleDateFormat is built on each call, so no formatter instance is shared
            // between threads.
            final DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            final Date now = new Date();
            final String formattedDate = sdf.format(now);
            final String seller = currentTicket.seller;
            final String storedDate = currentTicket.date;
            final long storedTime = currentTicket.unixTime;
            final int ticketTypeId = app.getCurrentTicket().id;
            // A positive droitId marks a ticket already known locally, whose stored controls
            // string is the history of its scans.
            if (currentTicket.droitId > 0) {
                // Known ticket: rebuild its list of scans from the controls string
                currentTicket.scans = TicketEntry.parseScans(currentTicket.controls);
                needInsert = false;
                // All allowed scans are used, unless repetition is unlimited
                if (currentTicket.controlCount >= currentTicket.droitCount &&
                        !app.getCurrentTicket().type.equals("ILLIMITE")) {
                    currentTicket.loadLastScan();
                    // Status -1 feeds the "already scanned" branch below; loadLastScan presumably
                    // fills the date and seller shown in that message.
                    finalStatus = -1;
                } else {
                    currentTicket.controlCount += 1;
                    // the date shown is the stored one if not empty, else the current date
                    currentTicket.seller = seller;
                    currentTicket.date = storedDate.length() != 0 ? storedDate : formattedDate;
                    currentTicket.unixTime = storedTime;
                    // When a stored date exists, the stored unix time is kept with it; only an
                    // empty date takes the current time, so date and time always come from the
                    // same source.
                    if (storedDate.length() == 0) {
                        currentTicket.unixTime = now.getTime();
                    }
                    final int offlineScanFlag = 0;
                    // Append the new scan to the controls string
                    if (!currentTicket.controls.equals("")) {
                        // Scans are kept as "seller,time,flag" records joined by "|"; for example
                        // "A,1700,0" becomes "A,1700,0|A,1800,0" after a second scan by A at time
                        // 1800.
                        currentTicket.controls += "|";
                    }
                    currentTicket.controls += currentTicket.seller + "," + currentTicket.unixTime + "," + offlineScanFlag;
                    final TicketEntry entry = new TicketEntry();
                    entry.code = seller;
                    entry.time = currentTicket.unixTime;
                    entry.flag = offlineScanFlag;
                    currentTicket.scans.add( entry );
                    // Known tickets are updated in place and never inserted; needInsert stays
                    // false on both branches of this check.
                    database.updateDroitPending(currentTicket);
                }
            } else {
                currentTicket.date = formattedDate;
                currentTicket.unixTime = now.getTime();
                currentTicket.seller = seller;
                // A first scan starts the controls string fresh with a single record and a count
                // of 1, with no "|" separator.
                currentTicket.controls = currentTicket.seller + "," + currentTicket.unixTime + "," + 0;
                currentTicket.controlCount = 1;
                currentTicket.scans = new ArrayList<>();
                final TicketEntry entry = new TicketEntry();
                entry.code = seller;
                entry.time = currentTicket.unixTime;
                entry.flag = 0;
                currentTicket.scans.add( entry );
                // Ticket not yet in the local database: it has to be added
                needInsert = true;
            }
            if (needInsert) {
                // The status returned by insertDroit replaces finalStatus and is passed to the
                // online check.
                finalStatus = database.insertDroit(currentTicket, finalStatus, ticketTypeId);
            }
            // checkControlOnline returns the final code. Values above 100 carry a server-error
            // marker of +1000 on top of the real result.
            networkResult = database.checkControlOnline(currentTicket, app, finalStatus, ticketTypeId);
        }
        final boolean errorServer;
        final int result;
        // The code is decoded by subtracting 1000. For example, 999 gives result -1 with
        // errorServer set, and 1000 gives 0, which is an accepted scan with a server problem.
        if (networkResult > 100) {
            errorServer = true;
            result = networkResult - 1000;
        } else {
            errorServer = false;
            result = networkResult;
        }
        if (errorServer) {
            ((ScanActivity) task.second).showNetworkLostDialog();
        }
        if (result == 0) {
            final StringBuilder sb = new StringBuilder();
            // A non-empty rawCode is shown as the first line of both the success and the error
            // message.
            if (currentTicket.rawCode.length() > 0) {
                sb.append(currentTicket.rawCode).append("<br/>");
            }
            sb.append("OK - ").append(currentTicket.badgeName).append(" - ")
                    .append(currentTicket.badgeService);
            // The remaining count is shown only for multi-use tickets and never goes negative. For
            // example, droitCount 3 and controlCount 2 show "Reste : 1".
            if (currentTicket.droitCount > 1 && currentTicket.droitCount >= currentTicket.controlCount) {
                sb.append("<br/>Reste : ").append(currentTicket.droitCount
                        - currentTicket.controlCount);
            }
            ((ScanActivity) task.second).statusText.setText(HtmlUtils.fromHtml(sb.toString()));
            ((ScanActivity) task.second).setStatusColor(1, 0, false);
        } else {
            final String seller;
            // When the earlier scan came from this device's own ident (compared ignoring case), a
            // fixed phrase replaces the seller name.
            if (currentTicket.seller.compareToIgnoreCase(((ScanActivity) task.second).app.getIdent())
                    == 0) {
                seller = "cette douchette";
            } else {
                seller = currentTicket.seller;
            }
            String errorText = "";
            if (currentTicket.rawCode.length() > 0) {
                errorText = currentTicket.rawCode + "<br/>";
            }
            // -1 and -2 are both reported as already scanned, -5 as a local database problem and
            // -4 as an invalid ticket. Any other code falls to the unknown-code text.
            if (result == -1 || result == -2) {
                errorText += "DEJA SCANNE (" + currentTicket.elapsedText() + ")<br/> (par " + seller + " à "
                        + currentTicket.date + ") " + currentTicket.info;
            } else if (result == -5) {
                errorText += "PROBLEME BASE LOCALE<br/>";
            } else if (result == -4) {
                errorText = "TICKET NON VALIDE";
            } else {
                errorText = "CODE RETOUR INCONNU";
            }
            if (errorServer) {
                errorText += "<br/>PROBLEME SERVEUR";
            }
            ((ScanActivity) task.second).statusText.setText(HtmlUtils.fromHtml(errorText));
            ((ScanActivity) task.second).setStatusColor(2, 0, false);
        }
    }

    // Registers the scan with the server and shows the result on the scan screen
    private void showTicketResult() {
        // The SyncRunnable carries the ticket in first, the activity used for dialogs in second
        // and the activity whose views are updated in third.
        final SyncRunnable outer = ((SyncRunnable) this.target);
        final ScanActivity activity = (ScanActivity) outer.third;
        final ScanActivity dialogActivity = (ScanActivity) outer.second;
        final FApplication app = activity.app;

        boolean errorServer = false;

        // On contacte le serveur
        int result = app.getDatabase().registerControl((Ticket) outer.first,
                activity.app);
        // Same decoding as in processScanResult: a code above 100 has 1000 removed and is flagged
        // as a server error, so 997 becomes -3 with errorServer set.
        if (result > 100) {
            result -= 1000;
            errorServer = true;
        }
        if (errorServer) {
            // Losing the server switches the app out of client mode before the dialog shows, so
            // the photo lookup below is skipped for this scan.
            activity.app.setClientMode(false);
            activity.showNetworkLostDialog();
        }
        if (result == 0) {
            StringBuilder sb = new StringBuilder();
            if (((Ticket) outer.first).rawCode.length() > 0) {
                sb.append(((Ticket) outer.first).rawCode)
                        .append("<br/>");
            }
            sb.append("OK - ")
                    .append(((Ticket) outer.first).info);

            if (!((Ticket) outer.first).tariff.equals("")) {
                sb.append("<br/><span style='color:#0000FF;'>")
                        .append(((Ticket) outer.first).tariff)
                        .append("</span>");
            }
            sb.append("<br/>");
            String remark = "";
            // The representation list is read under app.stateLock. If several entries match on
            // festival, spectacle and representation numbers, the last match supplies the remark.
            synchronized (app.stateLock) {
                for (Ticket representation : app.representations) {
                    if (representation.festivalNum == ((Ticket) outer.first).festivalNum && representation.spectacleNum == ((Ticket) outer.first).spectacleNum && representation.representationNum == ((Ticket) outer.first).representationNum) {
                        remark = representation.remark;
                    }
                }
            }
            sb.append(remark);
            activity.statusText.setText(HtmlUtils.fromHtml(sb.toString()));
            // The status color is taken from findColor on the ticket, and the justified flag is
            // passed through to setStatusColor.
            activity.setStatusColor(1, ((Ticket) outer.first).findColor(activity.app), ((Ticket) outer.first).justified);

            // Prefix the result with the color, unless it is the default one
            if(!((Ticket)outer.first).colorHex.equals("festik")){
                // The color text is added at the front only after the first setText, so the text
                // is set a second time with the prefix.
                sb.insert( 0, ((Ticket)outer.first).colorHex + " ");
                activity.statusText.setText(HtmlUtils.fromHtml(sb.toString()));
            }


            // Tickets checked online get the photo and justification panel. Otherwise the
            // justified case is handled by a dialog or by extra status text.
            if (((Ticket) outer.first).checkedOnline) {
                final String formattedCode = ((Ticket) outer.first).getDisplayCode();

                // Photo views from any previous scan are cleared before the lookup, so a failed
                // lookup never leaves an older photo on screen.
                activity.touchEndImage.setVisibility(View.GONE);
                activity.pictureView.setImageBitmap(null);
                activity.pictureView.setVisibility(View.GONE);
                activity.photoText.setVisibility(View.GONE);

                // 0 = connection problem, 1 = photo shown, 2 = no photo yet
                int photoState = 0;
                // Outside client mode no request is made and photoState stays 0, so the
                // connection-problem message is shown.
                if (activity.app.isClientMode()) {
                    try {
                        // Look for the photo of this ticket on the server
                        String encoded = URLEncoder.encode(formattedCode, "UTF-8");
                        // URLEncoder turns spaces into "+", which a URL path would not read as a
                        // space, so "+" is rewritten to %20; for example "AB 12" becomes
                        // "AB%2012".
                        encoded = encoded.replace("+", "%20");
                        final URL url = new URL(activity.app.getControlUrl() + "/pictures/" + encoded + ".jpg");
                        final HttpURLConnection con = (HttpURLConnection) url.openConnection();
                        // Redirects are not followed, so only a direct 200 answer counts as an
                        // existing photo.
                        con.setInstanceFollowRedirects(false);
                        con.setUseCaches(false);
                        con.setConnectTimeout(activity.app.getTimeout());
                        con.setReadTimeout(activity.app.getTimeout());
                        // A HEAD request first checks that the photo exists without downloading
                        // it; a second connection then fetches the image body.
                        con.setRequestMethod("HEAD");
                        if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            con.disconnect();
                            final HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                            conn.setInstanceFollowRedirects(false);
                            conn.setUseCaches(false);
                            conn.setConnectTimeout(activity.app.getTimeout());
                            conn.setReadTimeout(activity.app.getTimeout());
                            // Get bitmap and configure the picture
                            final Bitmap bitmap = BitmapFactory.decodeStream(conn.getInputStream());
                            conn.disconnect();
                            // decodeStream returns null when the body isn't a decodable image,
                            // which is treated like a missing photo.
                            if (bitmap != null) {
                                activity.pictureView.setImageBitmap(bitmap);
                                photoState = 1;
                                activity.pictureView.setVisibility(View.VISIBLE);
                            } else {
                                photoState = 2;
                            }
                        } else {
                            photoState = 2;
                        }
                    } catch (Exception ex) {
                        // Any failure during the lookup, including timeouts, switches off client
                        // mode and reports state 0 (connection problem).
                        activity.app.setClientMode(false);
                        photoState = 0;
                    }
                }
                if (photoState == 0 || photoState == 2) {
                    activity.photoText.setVisibility(View.VISIBLE);
                    final TextView photoText = activity.photoText;
                    if (photoState == 0) {
                        photoText.setText(HtmlUtils.fromHtml("<font color='#EE0000'>" + "Impossible d'afficher la photo associée !" + "<br/>" + "Problème de connexion" + "</font>"));
                    } else {
                        photoText.setText(HtmlUtils.fromHtml("<font color='#252525'>" + "La photo associée n'a pas encore été prise, vous devrez la prendre si acceptation du contrôle." + "</font>"));
                    }
                }
                ((Ticket) outer.first).extraState = photoState;
                if (((Ticket) outer.first).justified) {
                    final String info = "Justificatif demandé pour le tarif : " + ((Ticket) outer.first).tariff;
                    activity.justifText.setText(info);
                    activity.justifText.setVisibility(View.VISIBLE);
                } else {
                    activity.justifText.setVisibility(View.GONE);
                }
                activity.showResultPanel();
            } else if (((Ticket) outer.first).justified &&
                    (!activity.hasLaser || activity.app.isCameraMode())) {
                // Ask the user whether the entry is accepted
                final String noteText = "Justificatif demandé pour le tarif : <span style='color:#2DDFF3;'><b>" +
                        ((Ticket) outer.first).tariff + "</b></span>"
                        + "<br/><br/>" + ((Ticket) outer.first).info
                        + "<br/><br/>Cliquez sur ACCEPTER pour accepter l'entrée.";
                // The dialog appears only for justified tickets on devices without a laser, or in
                // camera mode. Accept and refuse are handled by the two listener objects, and
                // refuse receives the result code.
                new AlertDialog.Builder(dialogActivity)
                        .setIcon(android.R.drawable.ic_dialog_alert).setTitle("Justificatif").setMessage(HtmlUtils.fromHtml(noteText))
                        .setPositiveButton("Accepter", new AcceptClickListener(activity, errorServer))
                        .setNegativeButton("Refuser", new ScanDialogClickListener(activity, (Ticket) outer.first, result))
                        .show();
            } else {
                // In the remaining case a justified tariff is appended to the status text as a
                // note, with no dialog.
                if (((Ticket) outer.first).justified) {
                    sb.append("<br/>Justificatif demandé pour le tarif : <span style='color:#0000FF;'><b>").append(((Ticket) outer.first).tariff).append("</b></span>");
                    activity.statusText.setText(HtmlUtils.fromHtml(sb.toString()));
                }

            }
        } else {
            String seller;
            // The seller phrase follows the same rule as in processScanResult: this device's own
            // ident is replaced by a fixed phrase.
            if (((Ticket) outer.first).seller.compareToIgnoreCase(activity.app.getIdent()) == 0) {
                seller = "cette douchette";
            } else {
                seller = ((Ticket) outer.first).seller;
            }
            String retour = "";
            if (((Ticket) outer.first).rawCode.length() > 0) {
                retour = ((Ticket) outer.first).rawCode + "<br/>";
            }
            // This branch also handles -3 as a cancelled ticket. An unrecognized code replaces the
            // whole text, including the rawCode line.
            if (result == -1 || result == -2) {
                retour += "DEJA SCANNE ("
                        + ((Ticket) outer.first).elapsedText() + ")<br/> (par " + seller + " à "
                        + ((Ticket) outer.first).date + ") " + ((Ticket) outer.first).info;
            } else if (result == -5) {
                retour += "PROBLEME BASE LOCALE<br/>";
            } else if (result == -3) {
                retour += "TICKET ANNULÉ<br/>" + ((Ticket) outer.first).info;
            } else if (result == -4) {
                retour += "NUMERO INVALIDE<br/>";
            } else {
                retour = "CODE RETOUR INCONNU";
            }
            if (errorServer) {
                retour += "<br/>PROBLEME SERVEUR";
            }
            activity.statusText.setText(HtmlUtils.fromHtml(retour));
            activity.setStatusColor(2, 0, false);
        }
    }

    // Drains the queue; on an Error the executor is marked idle again
    private void runDrainSafely() {
        // An Error thrown from a task skips drainQueue's own idle reset, so state is set back to 1
        // here before the Error is rethrown. Without this the queue would look busy forever and
        // never drain again.
        try {
            drainQueue();
        } catch (Error e) {
            synchronized (((SerialQueue) this.target).queue) {
                ((SerialQueue) this.target).state = 1;
            }
            throw e;
        }
    }

    // Runs the queued tasks one after another until the queue is empty
    public void drainQueue() {
        // claimedWorker makes the ownership check and runCount increment happen only on the first
        // loop pass. interruptedDuringTask collects interrupts seen between tasks.
        boolean claimedWorker = false;
        boolean interruptedDuringTask = false;
        try {
            while (true) {
                Runnable task;
                synchronized (((SerialQueue) this.target).queue) {
                    if (!claimedWorker) {
                        SerialQueue executor = (SerialQueue) this.target;
                        // State 4 means another thread is already draining, so this call returns
                        // and leaves the queued tasks to that worker.
                        if (executor.state == 4) {
                            return;
                        }
                        // runCount goes up once per successful claim, so each drain run can be
                        // told apart.
                        executor.runCount += 1L;
                        executor.state = 4;
                        claimedWorker = true;
                    }
                    // Polling and the idle reset happen under the same lock, so a task added right
                    // after an empty poll sees state 1 and can start a new drain.
                    task = (Runnable) ((SerialQueue) this.target).queue.poll();
                    if (task == null) {
                        ((SerialQueue) this.target).state = 1;
                        return;
                    }
                }
                // Thread.interrupted() clears the flag before each task, so an interrupt meant for
                // one task does not leak into the next. The flag is OR-ed in so it can be restored
                // at the end.
                interruptedDuringTask |= Thread.interrupted();
                try {
                    // A RuntimeException from a task is logged and the loop goes on with the next
                    // one. Errors propagate to runDrainSafely.
                    task.run();
                } catch (RuntimeException e) {
                    Logs.report("SequentialExecutor", "Exception while executing runnable " + task, e);
                }
            }
        } finally {
            // The interrupt status cleared between tasks is put back on the thread on every exit
            // path, including returns and thrown Errors.
            if (interruptedDuringTask) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public final void run() {
        // Each case casts target to its own type. Kinds above 28 fall to the default case, which
        // expects a ServiceHolder.
        switch (this.kind) {
            //SheetSlideTask
            case 1:
                SheetSlideTask sheetSlideTask = (SheetSlideTask)this.target;
                // Clearing pending first lets a new settle request be posted while this one runs.
                sheetSlideTask.pending = false;
                BottomSheetBehavior behavior = (BottomSheetBehavior)sheetSlideTask.behavior;
                DragHelper dragHelper = behavior.viewDragHelper;

                // While the drag helper still reports motion, settle is called again for the same
                // target state; once motion stops, a behavior left in state 2 is moved to the
                // target state.
                if (dragHelper != null && dragHelper.continueSettling()) {
                    sheetSlideTask.settle(sheetSlideTask.targetState);
                } else if (behavior.state == 2) {
                    behavior.setStateInternal(sheetSlideTask.targetState);
                }

                return;
            // ScrollHolder
            case 0:
                ScrollHolder scrollHolder = (ScrollHolder)this.target;
                PopupListView scrollView = scrollHolder.view;
                ScrollState scrollState = scrollHolder.state;
                // Each frame reposts itself while running is true. Clearing running stops the
                // chain on the next frame.
                if (scrollHolder.running) {
                    // The first frame resets the timing state: start and last time to now, and no
                    // finish time (-1).
                    if (scrollHolder.firstFrame) {
                        scrollHolder.firstFrame = false;
                        scrollState.startTime = AnimationUtils.currentAnimationTimeMillis();
                        scrollState.finishTime = -1L;
                        scrollState.lastTime = scrollState.startTime;
                        scrollState.friction = 0.5F;
                    }

                    // Scrolling stops once a finish time is set and durationMs has passed since
                    // it, or as soon as the holder reports it can no longer scroll.
                    if (scrollState.finishTime > 0L && AnimationUtils.currentAnimationTimeMillis() > scrollState.finishTime + scrollState.durationMs || !scrollHolder.isScrollable()) {
                        scrollHolder.running = false;
                        return;
                    }

                    // A one-time ACTION_CANCEL is sent to the view so a touch sequence in progress
                    // does not interfere with the programmatic scroll.
                    if (scrollHolder.needsCancel) {
                        scrollHolder.needsCancel = false;
                        long now = SystemClock.uptimeMillis();
                        MotionEvent cancelEvent = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0.0F, 0.0F, 0);
                        scrollView.onTouchEvent(cancelEvent);
                        cancelEvent.recycle();
                    }

                    // A lastTime of 0 means the timing fields were never started, so no frame
                    // delta can be computed.
                    if (scrollState.lastTime == 0L) {
                        throw new RuntimeException("Cannot compute scroll delta before calling start()");
                    }

                    long now = AnimationUtils.currentAnimationTimeMillis();
                    float value = scrollState.valueAt(now);
                    long elapsed = now - scrollState.lastTime;
                    scrollState.lastTime = now;
                    // The factor 4v - 4v² is 0 at v=0 and v=1 and peaks at 1 when v=0.5. For
                    // example, 16 ms elapsed, v=0.5 and velocity 2 give a delta of (int)(16*1*2) =
                    // 32.
                    int delta = (int) (elapsed * (value * 4.0F + -4.0F * value * value) * scrollState.velocity);
                    scrollHolder.listView.scrollListBy(delta);
                    // Posting on the animation timeline runs the next step on the next display
                    // frame.
                    scrollView.postOnAnimation(this);
                }
                break;

            case 2:
                try {
                    // Two exceptions are swallowed only when their message matches exactly the
                    // given texts, one about state already saved and one about a missing host
                    // handler. Any other message is rethrown.
                    FragmentExecutor.execute((FragmentExecutor) this.target);
                } catch (IllegalStateException ex) {
                    if (!TextUtils.equals(ex.getMessage(), "Can not perform this action after onSaveInstanceState")) {
                        throw ex;
                    }
                } catch (NullPointerException ex) {
                    if (!TextUtils.equals(ex.getMessage(), "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference")) {
                        throw ex;
                    }
                }
                break;

            //DismissHolder
            case 3:
                DismissHolder dismissHolder = (DismissHolder)this.target;
                // The listener is called with the stored dialog, so the dismiss callback runs from
                // this posted task.
                dismissHolder.dismissListener.onDismiss(dismissHolder.dialog);
                break;

            case 4:
                SpinnerDrawable spinner = (SpinnerDrawable) this.target;
                // Turning spinning on and invalidating makes the drawable redraw on the next
                // frame.
                spinner.setSpinning(true);
                spinner.invalidateSelf();
                break;

            case 5:
                PopupListView listView = (PopupListView)this.target;
                // Dropping pressedState before drawableStateChanged lets the pressed look be
                // recomputed without the held state.
                listView.pressedState = null;
                listView.drawableStateChanged();

                break;

            case 6:
                AnimatedTask animTask = (AnimatedTask) this.target;
                final ValueAnimator animator = animTask.animator;
                // State 1 falls through into state 2: a running animation is cancelled, then both
                // states animate from the current value down to 0 over 500 ms. Other states,
                // including 3, do nothing.
                switch (animTask.animState) {
                    default:
                        break;

                    case 1:
                        animator.cancel();

                    case 2:
                        // Setting state 3 before starting makes a repeated run of this task do
                        // nothing while the fade-out plays.
                        animTask.animState = 3;
                        animator.setFloatValues(((Float) animator.getAnimatedValue()).floatValue(), 0.0F);
                        animator.setDuration(500L);
                        animator.start();

                        break;
                }
                break;

            case 7:
                FragmentTask fragmentTask = (FragmentTask) this.target;
                if (fragmentTask.fragment != null) {
                    // getClass() is called only for its side effect: it throws a
                    // NullPointerException when manager() returns null.
                    fragmentTask.manager().getClass();
                }
                break;

            case 8:
                ((ActivityTask) this.target).setActive(true);
                break;

            case 9:
                ((CancelableTask) this.target).cancel( true );
                break;

            case 10:

                HandlerTask handlerTask = (HandlerTask) this.target;
                RemovableTask removableTask = (RemovableTask) handlerTask.removable;
                // getAndSet(null) lets only one caller win, so the callbacks are removed at most
                // once even if this task runs twice or races another remover.
                if( removableTask.slot.getAndSet( null ) != null ) {
                    Handler handler = (Handler) handlerTask.handler;
                    handler.removeCallbacks( removableTask );
                }
                break;

            // Downloads the update APK and hands it to the package installer
            case 11:
                InstallApkSessionApi apkInstaller = ((ApkInstallHolder)this.target).api;

                PackageInstaller.Session session = null;
                try {
                    FApplication app = FApplication.instance;
                    // The package URL is built from the configured control server host, and the
                    // file is saved under the app's external downloads directory.
                    String dlUrl = "http://" + app.getControlServer() + "/android/festikScanner4.apk";
                    HttpURLConnection con = (HttpURLConnection) new URL(dlUrl).openConnection();
                    con.setRequestMethod("GET");
                    con.connect();

                    String pathSDCard="";
                    pathSDCard += app.getExternalFilesDir( Environment.DIRECTORY_DOWNLOADS );
                    File directory = new File( pathSDCard );
                    File outfile = new File( directory, "festikScanner4.apk" );
                    // Any earlier download of the same name is deleted first, so the stream writes
                    // a fresh file.
                    if (outfile.exists()) {
                        outfile.delete();
                    }
                    FileOutputStream fos = new FileOutputStream( outfile );
                    InputStream is = con.getInputStream();

                    // The response body is copied in 1024-byte chunks until read returns -1.
                    byte[] buffer = new byte[1024];
                    int count = 0;
                    while ( (count = is.read(buffer)) != -1 ) {
                        fos.write(buffer, 0, count);
                    }
                    fos.close();
                    is.close();

                    PackageManager pm = apkInstaller.getPackageManager();
                    PackageInstaller packageInstaller = pm.getPackageInstaller();
                    // A full-install session is created and opened. writeApk on the installer
                    // activity streams the package into it.
                    PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(
                            PackageInstaller.SessionParams.MODE_FULL_INSTALL);
                    int sessionId = packageInstaller.createSession(params);
                    session = packageInstaller.openSession(sessionId);
                    apkInstaller.writeApk(session);

                    Intent intent = new Intent(apkInstaller, InstallApkSessionApi.class);
                    intent.setAction("com.example.android.apis.content.SESSION_API_PACKAGE_INSTALLED");

                    // Create a PendingIntent and use it to generate the IntentSender
                    PendingIntent pendingIntent = PendingIntent.getActivity(apkInstaller, 0, intent, PendingIntent.FLAG_MUTABLE);
                    IntentSender statusReceiver = pendingIntent.getIntentSender();
                    // Committing hands the session to the system. The status comes back through a
                    // mutable PendingIntent to InstallApkSessionApi, so the installer can add its
                    // result extras to the intent.
                    session.commit(statusReceiver);
                } catch (IOException e) {
                    // On an I/O failure an open session is abandoned so it is not left pending in
                    // the package installer.
                    if (session != null) {
                        session.abandon();
                    }
                    // The failure text and button are updated through runOnUiThread because this
                    // task runs on a background thread; re-enabling the button allows a retry.
                    apkInstaller.runOnUiThread(() -> {
                        apkInstaller.statusTextView.setText("L'installation a échoué!\n\n" + e.getMessage());
                        apkInstaller.installButton.setEnabled(true);
                    });
                } catch (RuntimeException e) {
                    // Runtime failures also abandon the session, then are rethrown.
                    if (session != null) {
                        session.abandon();
                    }
                    throw e;
                }
                break;



            // Both references are cleared, so the holder no longer keeps the owner or token.
            case 12:
                ((ReleaseHolder) this.target).owner = null;
                ((ReleaseHolder) this.target).token = null;
                break;
            case 13:
                ValueHolder valueHolder = (ValueHolder) this.target;
                Object currentValue;
                synchronized (valueHolder.lock) {
                    currentValue = valueHolder.value;
                    // Take the pending value and reset it under the lock before delivering it.
                    valueHolder.value = ValueHolder.EMPTY;
                }

                // The value is delivered after the lock is released, so the callback never runs
                // while holding the lock, and a value set meanwhile waits for the next run.
                valueHolder.deliver(currentValue);
                break;

            case 14:

                final DispatchTask dispatchTask = (DispatchTask) this.target;
                final RepresentationsActivity representationsActivity = (RepresentationsActivity) dispatchTask.second;

                // The request payload is uid, password and the word "synchro", each followed by
                // "_|_".
                String data = representationsActivity.app.getServerUid() + "_|_" + representationsActivity.app.getServerPassword() + "_|_" + "synchro" + "_|_";
                // Any exception, from the request or the parsing, ends the sync silently. No
                // refresh happens, but entries saved before the failure stay saved.
                try {
                    // The payload is encrypted, encoded by Codec, URL-encoded and sent as the pmt
                    // form field.
                    data = URLEncoder.encode(Codec.encode(new Codec().encrypt(data)), "UTF-8");
                    data = "pmt=" + data;

                    String url = representationsActivity.app.getControlUrl() + "/representations_ouvertes.php";
                    // The reply is plain text: "OK" on the first line, then one representation per
                    // line separated by "\r"; limit -1 keeps trailing empty pieces.
                    String result = AppUtils.postRequest(representationsActivity.app.getTimeout(), url, data);

                    // One representation per line
                    String[] items = result.split("\r", -1);

                    // If we received an OK from the server
                    if (items.length >= 2 && items[0].equals("OK")) {
                        // The selection is cleared only after an OK reply with at least one more
                        // line, so a refused sync leaves the current list untouched.
                        representationsActivity.selectedRepresentations.clear();
                        // The representations follow the first line
                        for (int i = 1; i < items.length; i++) {
                            String line = items[i];
                            // Fields are separated by the literal "_|_", escaped in the regex;
                            // limit -1 keeps empty fields so positions stay fixed.
                            final String[] fields = line.split("\\_\\|\\_", -1);
                            // Lines with fewer than five fields, such as a trailing empty line,
                            // are skipped.
                            if (fields.length >= 5) {

                                // Create a representation
                                final String festivalText = fields[0];
                                int festivalNum = 0;

                                // A non-numeric number field leaves the value at 0 instead of
                                // rejecting the line.
                                try {
                                    festivalNum = Integer.parseInt(festivalText);
                                } catch (NumberFormatException ex) {
                                }
                                final String spectacleText = fields[1];
                                int spectacleNum = 0;
                                try {
                                    spectacleNum = Integer.parseInt(spectacleText);
                                } catch (NumberFormatException ex) {
                                }
                                final String representationText = fields[2];
                                int representationNum = 0;
                                try {
                                    representationNum = Integer.parseInt(representationText);
                                } catch (NumberFormatException ex) {
                                }
                                final Ticket representation = new Ticket(1, festivalNum, spectacleNum, representationNum, 0);

                                representation.seller = representationsActivity.app.getIdent();

                                // The remark joins fields 3 and 4 with a space; it is the text
                                // shown after an accepted scan in showTicketResult.
                                representation.remark = fields[3] + " " + fields[4];


                                // If the 9th element (index = 8) exists
                                if (fields.length >= 9) {
                                    representation.colorHex = fields[8];
                                }

                                if (fields.length >= 10) {

                                    String controlLevelStr = fields[9];
                                    // A missing or non-numeric control level defaults to 1.
                                    int controlLevel = 1;

                                    try {
                                        controlLevel = Integer.parseInt(controlLevelStr);
                                    } catch (NumberFormatException ex) {
                                    }

                                    representation.controlLevel = controlLevel;
                                }

                                if (fields.length >= 11) {

                                    String controlOnlineStr = fields[10];
                                    int  controlOnline= 0;

                                    try {
                                        controlOnline = Integer.parseInt(controlOnlineStr);
                                    } catch (NumberFormatException ex) {
                                    }

                                    // Only the exact value 1 in field 10 marks the representation
                                    // as checked online.
                                    representation.checkedOnline = ( controlOnline == 1 );
                                }

                                // Each parsed representation is saved through the app and added to
                                // the selection.
                                representationsActivity.app.saveRepresentation(representation);
                                representationsActivity.selectedRepresentations.add(representation);
                            }
                        }

                        // The list is refreshed only once, after all lines are processed.
                        representationsActivity.refreshList();
                        representationsActivity.loadRepresentations(false, true);
                    }
                } catch (Exception e) {
                }
                break;

            case 15:
                // Kind 15 expects a DispatchTask holding a Ticket and a ScanActivity.
                processScanResult();
                break;

            case 16:
                // Kind 16 expects a SyncRunnable holding the ticket and two ScanActivity
                // references.
                showTicketResult();
                break;

            case 17:

                ((ScanActivity)this.target).startCamera(false);
                break;

            case 18:
                (((FinishTask)this.target).activity).finish();
                break;

            // Show the soft keyboard if it is still requested
            case 19:
                SearchAutoComplete searchAutoComplete = (SearchAutoComplete)this.target;
                // The pending flag is checked and cleared, so the keyboard is requested at most
                // once per pending request.
                if (searchAutoComplete.mHasPendingShowSoftInputRequest) {
                    ((InputMethodManager) searchAutoComplete.getContext().getSystemService("input_method")).showSoftInput(searchAutoComplete, 0);
                    searchAutoComplete.mHasPendingShowSoftInputRequest = false;
                    break;
                }
                break;

            case 20:
                // Kind 20 drains a SerialQueue through the wrapper that resets its state if an
                // Error escapes.
                this.runDrainSafely();
                break;

            // Checks the staggered grid layout manager for gaps in its layout.
            case 21:
                ((StaggeredGridLayoutManager) this.target).checkForGaps();
                break;

            // Accepts TCP clients until the server is stopped
            case 22:
                TCPServerService service = (TCPServerService) this.target;
                try {
                    // Binding to port 8181 throws an IOException if the port is busy, which skips
                    // the loop and goes straight to the cleanup in finally.
                    service.serverSocket = new ServerSocket(8181);
                    // The shared running flag is set to 1 only after the bind succeeds. Setting it
                    // to 0 from elsewhere ends the loop.
                    TCPServerService.running.set(1);
                    String address = AppUtils.getLocalIpAddress();
                    // TCP_STARTED is posted only when a local IP address is available as well.
                    if (service.serverSocket != null && address != null) {
                        AppEvents.INSTANCE.post("TCP_STARTED");
                    }
                    while (TCPServerService.running.get() != 0) {
                        String currentAddress = AppUtils.getLocalIpAddress();
                        ServerSocket serverSocket = service.serverSocket;
                        if (serverSocket != null && currentAddress != null) {
                            // accept() blocks, so the running flag is rechecked only after a
                            // client connects. Each client socket is handed to its own TaskThread.
                            Socket clientSocket = serverSocket.accept();
                            TaskThread connection = new TaskThread();
                            connection.target = clientSocket;
                            connection.start();
                            continue;
                        }
                        // Losing the local IP address or the socket sets running to 0, which ends
                        // the loop.
                        TCPServerService.running.set(0);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Whether the loop ends normally or by exception, the flag is cleared and the
                    // Wi-Fi lock is released.
                    TCPServerService.running.set(0);
                    ResourceReleaser.release(TCPServerService.wifiLock);
                }
                break;

            case 23:
                // A programmatic click on the end icon runs its action.
                // jumpDrawablesToCurrentState skips the press animation.
                View view = ((TextInputLayout)this.target).endLayout.endIconView;
                view.performClick();
                view.jumpDrawablesToCurrentState();
                break;

            case 24:
                // The overflow menu opens only when both the toolbar's menu view and its presenter
                // exist; otherwise nothing happens.
                ActionMenuView menuView = ((Toolbar)this.target).mMenuView;
                if (menuView != null) {
                    PopupHost presenter = menuView.mPresenter;
                    if (presenter != null) {
                        presenter.showOverflowMenu();
                    }
                }
                break;

            // Puts the drag helper back into its idle drag state.
            case 25:
                ((DragHelper)this.target).setDragState(DragHelper.STATE_IDLE);
                break;

            case 26:

                MenuCallbackHolder holder = (MenuCallbackHolder) this.target;
                ViewHost host = (ViewHost) holder.host;
                // Posting to the host defers the work to its queue, using a ViewAction of kind 21
                // built around the same holder.
                ViewAction notifyAction = new ViewAction(21, holder);
                host.post(notifyAction);
                break;

            case 27:
                SessionManager sManager = ((SessionManager) this.target);
                // Kind 27 asks the session manager to reconnect.
                sManager.reconnect();
                break;

            case 28:
                SessionHolder sessionHolder = (SessionHolder) this.target;
                SessionManager sessionManager = (SessionManager) sessionHolder.owner;
                GmsLogger logger = sessionManager.logger;
                String classname = logger.getClass().getName();
                // Only a log line is written, using the logger's class name as prefix; no
                // disconnect call is made here.
                logger.info(classname.concat(" disconnecting because it was signed out."));
                break;

            default:
                // The default case dispatches a new AppEvent(4) on the holder's bus.
                ServiceHolder serviceHolder = (ServiceHolder) this.target;
                AppEvent signOutEvent = new AppEvent(4);

                serviceHolder.bus.dispatch(signOutEvent);
                break;
        }
    }


}
