/*
 * Keeps a progress window's title, message, maximum and progress in volatile fields that any
 * thread can set, and merges changes into one posted refresh on the main thread. refresh builds
 * the dialog on first use, copies the values in and shows it. Turning active off closes a shown
 * window and reports Boolean.TRUE to onOperationDone. title and message have no setter, so a
 * caller writes them and then calls update.
 */
package unnamed;

import android.app.AlertDialog;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Progress window of an activity: a title, a message and a bar. Worker threads set the values;
 * the window follows on the main thread. Closing it tells the activity through onOperationDone.
 */
public class ExportProgress {
    public final BaseActivity activity;
    public volatile String title = "";
    public volatile String message = "";
    public TextView titleView;
    public TextView messageView;
    public ProgressBar bar;
    public volatile int max = 100;
    public volatile int progress = 0;
    public volatile boolean active = false;
    public AlertDialog dialog;
    /**
     * Bound to the main looper, so refresh runs on the UI thread whichever thread calls update.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * true while a refresh is posted but has not yet started.
     */
    private final AtomicBoolean refreshPending = new AtomicBoolean();

    public ExportProgress(BaseActivity activity) {
        this.activity = activity;
    }

    public void setMax(int max) {
        this.max = max;
        update();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        update();
    }

    // Shows the window (true) or closes it (false).
    public void setActive(boolean active) {
        this.active = active;
        update();
    }

    // Asks for one refresh on the main thread; calls made before it runs share it.
    public void update() {
        // Only the call that flips the flag from false to true posts; e.g. setMax then setProgress
        // from a worker post a single refresh, which reads both values.
        if (refreshPending.compareAndSet(false, true)) {
            mainHandler.post(this::refresh);
        }
    }

    // Main thread: brings the window in line with the values.
    public void refresh() {
        // Cleared first, so a change made while this refresh runs posts another one instead of
        // being lost.
        refreshPending.set(false);
        if (active) {
            // A finishing or destroyed activity can't host a window, so the refresh is skipped.
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            if (dialog == null) {
                build();
            }
            titleView.setText(title);
            messageView.setText(message);
            messageView.setVisibility(message.isEmpty() ? View.GONE : View.VISIBLE);
            // At least 1, so a max of 0 still gives the bar a valid range.
            bar.setMax(Math.max(max, 1));
            bar.setProgress(progress);
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } else if (dialog != null && dialog.isShowing()) {
            close();
            activity.onOperationDone(Boolean.TRUE);
        }
    }

    public void close() {
        if (dialog != null && dialog.isShowing()) {
            try {
                // Dismissing a window whose activity is gone can throw IllegalArgumentException,
                // which is ignored.
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // The window went with its activity.
            }
        }
    }

    private void build() {
        // 20 dp converted to pixels for the current screen density.
        int padding = (int) (20 * activity.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        titleView = new TextView(activity);
        titleView.setTextSize(18.0f);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        layout.addView(titleView);
        messageView = new TextView(activity);
        layout.addView(messageView);
        bar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        bar.setIndeterminate(false);
        layout.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Not cancelable, so back or a tap outside can't close it; it closes through
        // setActive(false) or close().
        dialog = new AlertDialog.Builder(activity).setView(layout).setCancelable(false).create();
    }
}
