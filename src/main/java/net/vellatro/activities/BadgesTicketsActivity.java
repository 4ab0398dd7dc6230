/*
 * Shows one check box per badge ticket from the application's ticket list and lets the user
 * cancel, validate or import badges. onResume rebuilds the list each time the screen comes back,
 * so the boxes follow the current list. Each box carries its entry's id as a tag and shares one
 * BadgeCheckListener. The import and validate buttons disable all three buttons and start an
 * ActionThread. startImport blocks while it waits for the running database sync to end, then
 * prepares the inherited progress view and starts a BadgesSyncTask on a new thread.
 */
package net.vellatro.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.vellatro.R;
import net.vellatro.classes.FApplication;

import unnamed.ActionThread;
import unnamed.ActivityBase;
import unnamed.BadgeCheckListener;
import unnamed.BadgesSyncTask;
import unnamed.BadgeEntry;

public class BadgesTicketsActivity extends ActivityBase implements View.OnClickListener {
    public static final int DEFAULT_STATE = 0;
    public LinearLayout ticketsContainer = null;
    public Button cancelButton = null;
    public Button validerButton = null;
    public Button importButton = null;
    /**
     * One listener is shared by every check box built in refreshBadgeList. It is created in
     * onCreate, so boxes built before onCreate would get a null listener.
     */
    public BadgeCheckListener checkListener = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.badgestickets);

        FApplication.setupInsets(this, R.id.rootBT);

        ticketsContainer=findViewById(R.id.containerLayout);

        cancelButton = findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(this);

        validerButton = findViewById(R.id.valider_button);
        validerButton.setOnClickListener(this);

        importButton = findViewById(R.id.importbadges_button);
        importButton.setOnClickListener(this);
        this.checkListener = new BadgeCheckListener(this, 0);
    }


    @Override
    public final void onResume() {
        super.onResume();

        refreshBadgeList();
    }


    @Override
    public final void setButtonsEnabled(Boolean enabled) {
        // Disabled buttons are drawn at half opacity. Because enabled is a boxed Boolean, passing
        // null would throw when it is unboxed here.
        float alpha = 1.F;
        if (!enabled) alpha = 0.5F;
        cancelButton.setEnabled(enabled);
        cancelButton.setClickable(enabled);
        cancelButton.setAlpha(alpha);

        validerButton.setEnabled(enabled);
        validerButton.setClickable(enabled);
        validerButton.setAlpha(alpha);

        importButton.setEnabled(enabled);
        importButton.setClickable(enabled);
        importButton.setAlpha(alpha);
    }

    public final void refreshBadgeList() {
        // One layout params object is reused for every row: full width, with height wrapped to the
        // text.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Clearing first keeps repeated onResume calls from stacking duplicate boxes.
        ticketsContainer.removeAllViews();

        ArrayList<BadgeEntry> list = this.app.getTicketList();
        for(BadgeEntry element : list) {
            CheckBox cb = new CheckBox(getApplicationContext());
            cb.setText(element.libelle);
            // The id is stored as a boxed Integer tag, so anything holding the box can recover
            // which entry it stands for.
            cb.setTag(Integer.valueOf(element.id));
            // The checked state is set before the listener is attached, so the initial state does
            // not fire the listener.
            cb.setChecked(element.active);
            cb.setOnCheckedChangeListener(this.checkListener);
            ticketsContainer.addView(cb, lp);
        }

    }

    /**
     * Blocks the calling thread, polling app.syncRunning under app.stateLock every 200 ms. An interrupt
     * or any other exception ends the wait early and falls through to the reachability check.
     */
    public final void startImport(boolean create) {
        // Start the synchronisation and wait (at most 100 s) until it has finished
        this.app.getDatabase().startSync(this.app, null);
        // Worked limit: a sync still running after 100000 ms (100 s) ends the wait anyway. With
        // 200 ms sleeps, that is about 500 polls.
        long start = System.currentTimeMillis();
        try {
            while (true) {
                boolean syncRunning;
                // The flag is read under stateLock, so each poll sees the value last written under
                // the same lock.
                synchronized (this.app.stateLock) {
                    syncRunning = this.app.syncRunning;
                }
                if (!syncRunning || System.currentTimeMillis() - start >= 100000) {
                    break;
                }
                Thread.sleep(200);
            }
        } catch (Exception exp) {}

        // The badge task starts only when app.isSyncRunning() returns false. The progress view is
        // titled, capped at 100 and shown before the thread starts.
        if (!this.app.isSyncRunning()) {
            this.progress.title = "Badges";
            TextView titleView = this.progress.titleView;
            // The title field is set either way, but only a title view that already exists gets
            // its text updated.
            if (titleView != null) {
                titleView.setText("Badges");
            }
            this.progress.setMax(100);
            this.progress.setActive(true);
            // create is passed to the task unchanged. The task runs on its own thread, so this
            // method returns at once.
            new Thread(new BadgesSyncTask(1, this, create)).start();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.cancel_button) {
            finish();
        } else if (id == R.id.importbadges_button) {
            // The buttons are disabled before the background action starts, so a second tap cannot
            // launch another one.
            setButtonsEnabled(false);
            new ActionThread(this, 0).start();
        } else if (id == R.id.valider_button) {
            setButtonsEnabled(false);
            new ActionThread(this, 1).start();
        }
    }
}
