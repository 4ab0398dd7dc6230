/*
 * Immutable holder with no behaviour of its own; the activity is set once at construction.
 */
package unnamed;

import android.app.Activity;

/**
 * Carries an activity that a TaskRunner of kind 18 finishes on the thread it is posted to.
 */
public final class FinishTask {
    public final Activity activity;

    public FinishTask(Activity activity) {
        this.activity = activity;
    }
}
