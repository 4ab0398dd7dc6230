/*
 * Downloads badges, ticket types and rights from a control server into local SQLite tables, then
 * applies the result to the activity. The same Runnable has two roles, chosen by mode. With a
 * nonzero mode it pages through the three lists with encrypted POST requests and feeds the
 * activity's progress bar. It then posts a mode-0 copy of itself to the activity's handler,
 * carrying the download result. That copy reads the ticket checkbox, marks the matching ticket
 * active in memory and in tec_tickets, and re-enables the screen.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;

import java.net.URLEncoder;
import java.util.ArrayList;

import net.vellatro.activities.BadgesTicketsActivity;
import net.vellatro.classes.FApplication;

/**
 * One task object per step: the download task is built with the activity as target, and the
 * finishing task is built with the download task as target.
 */
public final class BadgesSyncTask implements Runnable {

    // 0: finish on the UI thread, otherwise download badges, tickets and rights
    public final int mode;
    // the activity when downloading, the downloading task when finishing
    public final Object target;
    /**
     * For a finishing task, whether the download succeeded; it decides whether the error message
     * is shown.
     */
    public final boolean success;

    public BadgesSyncTask(int mode, Object target, boolean success) {
        this.mode = mode;
        this.target = target;
        this.success = success;
    }

    // Parses a number sent by the server, 0 when it is not one
    private static long parseLongOrZero(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * Downloads badges, tickets and rights from the server into the local database.
     */
    private void syncTicketsDatabase() {
        // The target must be a BadgesTicketsActivity here, or this cast throws ClassCastException.
        FApplication app = ((BadgesTicketsActivity) target).app;
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
        boolean dataSyncedSuccess = false;
        ExportProgress progress = ((BadgesTicketsActivity) target).progress;
        // Outside client mode nothing is emptied or downloaded, so dataSyncedSuccess stays false
        // and the finishing task reports a failure.
        if (app.isClientMode()) {
            TicketDatabase db = app.getDatabase();
            // The three tables are emptied while holding the database object's lock, the same lock
            // finishSync takes for its updates, before any page is fetched.
            synchronized (db) {
                Object[] noArgs = {};
                ((SQLiteDatabase) db.database).execSQL("delete from tec_badges", noArgs);
                ((SQLiteDatabase) db.database).execSQL("delete from tec_tickets", noArgs);
                ((SQLiteDatabase) db.database).execSQL("delete from tec_droits", noArgs);
                ((SQLiteDatabase) db.database).execSQL("VACUUM");
            }
            // Server uid, password and list name are joined with the "_|_" separator; each request
            // appends the first row and the page size to this.
            String command = app.getServerUid() + "_|_" + app.getServerPassword() + "_|_badges";
            // Set before paging; a communication error or an exception in any table clears it.
            dataSyncedSuccess = true;
            try {
                Codec codec = new Codec();
                app.getDatabase().beginTransaction();
                boolean last = false;
                // from is the 1-based first row, so it runs 1, 501, 1001.
                int from = 1, pageSize = 500;
                int requestCount = 0;
                while (last == false) {
                    requestCount++;
                    // Hard cap on requests per list: the 200th request is still sent, but it ends
                    // the loop whatever the server returns, so at most 200 × 500 rows are read.
                    if (requestCount >= 200) {
                        last = true;
                    }
                    // The command is encrypted, encoded by Codec, then URL-encoded as the single
                    // pmt form field.
                    String encoded = Codec.encode(codec.encrypt(command + "_|_" + from + "_|_" + pageSize));
                    String data = "pmt=" + URLEncoder.encode(encoded, "UTF-8");
                    String url = app.getControlUrl() + "/badges.php";
                    // Splitting on any line break with limit -1 keeps empty trailing lines, so a
                    // blank line after the rows is present and ends the row loop below.
                    String[] result = AppUtils.postRequest(app.getTimeout(), url, data).split("\\R", -1);
                    // The first line is the header and must start with "OK"; otherwise paging
                    // stops, rows already inserted stay and the sync is reported as failed.
                    if (result.length <= 0 || !result[0].startsWith("OK")) {
                        // erreur de communication
                        last = true;
                        dataSyncedSuccess = false;
                        continue;
                    }
                    // Header fields after "OK": index 1 is the total row count, index 2 the badge
                    // start value and index 3 a flag.
                    String[] header = result[0].split("\\_\\|\\_", -1);
                    if (header.length > 2) {
                        if (from == 1) {
                            // Read only from the first page, so the progress maximum is the
                            // server's total rather than a page count; Integer.valueOf throws on a
                            // non-number, and the catch below ends this list as failed.
                            progress.setMax(Integer.valueOf(header[1]));
                            app.setBadgeStart(Integer.valueOf(header[2]));
                        }
                    }
                    if (header.length > 3) {
                        // A flag of "1" marks the sync as failed, but the rows of this page are
                        // still inserted.
                        if (header[3].equals("1")) {
                            dataSyncedSuccess &= false;
                        }
                    }
                    int k;
                    // k counts the rows read on this page; the loop stops at the first blank or
                    // whitespace-only line or at the end of the response.
                    for (k = 0; k < result.length - 1; k++) {
                        if (result[k + 1].trim().length() == 0) {
                            break;
                        }
                        String[] fields = result[k + 1].split("\\_\\|\\_", -1);
                        // Rows with fewer than six fields are skipped without moving the progress
                        // bar, but they still count in k.
                        if (fields.length >= 6) {
                            app.getDatabase().insertBadge(parseLongOrZero(fields[0]), fields[1], fields[2], fields[3], fields[4], fields[5]);
                            // Progress is the absolute row number: on the second page, from is
                            // 501, so k = 0 shows 501.
                            progress.setProgress(from + k);
                            // k restarts on each page, so the transaction is ended and reopened
                            // after rows 200 and 400 of every page.
                            if ((k + 1) % 200 == 0) {
                                app.getDatabase().endTransaction();
                                app.getDatabase().beginTransaction();
                            }
                        }
                    }
                    // A short page means the server has no more rows: 500 rows with no blank line
                    // give k = 500 and another request, while 320 rows give k = 320 and stop.
                    if (k < pageSize) {
                        last = true;
                    }
                    from += pageSize;
                }
                // Closes the transaction that is still open after the last page or the last batch.
                app.getDatabase().endTransaction();
            } catch (Exception e) {
                e.getMessage();
                // Any exception, including a failed request or a bad number in the header, ends
                // this list and marks the whole sync as failed; rows already inserted stay.
                dataSyncedSuccess = false;
            }
        }

        // The tickets and rights passes do not reset dataSyncedSuccess, so it stays false if the
        // badges pass failed, and each later pass can only clear it.
        app = ((BadgesTicketsActivity) target).app;
        progress = ((BadgesTicketsActivity) target).progress;
        if (app.isClientMode()) {
            String command = app.getServerUid() + "_|_" + app.getServerPassword() + "_|_tickets";
            try {
                Codec codec = new Codec();
                app.getDatabase().beginTransaction();
                boolean last = false;
                int from = 1, pageSize = 500;
                int requestCount = 0;
                // Running position across all pages, stored with each ticket type in the order the
                // server sends them.
                int order = 0;
                while (last == false) {
                    requestCount++;
                    if (requestCount >= 200) {
                        last = true;
                    }
                    String encoded = Codec.encode(codec.encrypt(command + "_|_" + from + "_|_" + pageSize));
                    String data = "pmt=" + URLEncoder.encode(encoded, "UTF-8");
                    String url = app.getControlUrl() + "/badges.php";
                    String[] result = AppUtils.postRequest(app.getTimeout(), url, data).split("\\R", -1);
                    // A bad header ends only the tickets pass; the rights pass below still runs.
                    if (result.length <= 0 || !result[0].startsWith("OK")) {
                        // erreur de communication
                        last = true;
                        dataSyncedSuccess = false;
                        continue;
                    }
                    String[] header = result[0].split("\\_\\|\\_", -1);
                    if (header.length > 1) {
                        if (from == 1) {
                            progress.setMax(Integer.valueOf(header[1]));
                        }
                    }
                    int k;
                    for (k = 0; k < result.length - 1; k++) {
                        if (result[k + 1].trim().length() == 0) {
                            break;
                        }
                        String[] fields = result[k + 1].split("\\_\\|\\_", -1);
                        // Rows need at least four fields; field 3 is not stored.
                        if (fields.length >= 4) {
                            order++;
                            long internetId = 0;
                            // The internet id is an optional fifth field, 0 when absent or not a number.
                            if (fields.length >= 5) {
                                internetId = parseLongOrZero(fields[4]);
                            }
                            // Fields 1 and 2 are stored as received; only the ids are parsed, and
                            // 0 is used when they are not numbers.
                            app.getDatabase().insertTicketType(parseLongOrZero(fields[0]), internetId, order, fields[1], fields[2]);
                            progress.setProgress(from + k);
                            if ((k + 1) % 200 == 0) {
                                app.getDatabase().endTransaction();
                                app.getDatabase().beginTransaction();
                            }
                        }
                    }
                    if (k < pageSize) {
                        last = true;
                    }
                    from += pageSize;
                }
                app.getDatabase().endTransaction();
            } catch (Exception e) {
                e.getMessage();
                dataSyncedSuccess = false;
            }
        }

        app = ((BadgesTicketsActivity) target).app;
        progress = ((BadgesTicketsActivity) target).progress;
        if (app.isClientMode()) {
            // Same paging, batching and error handling as the two passes above, for the rights
            // list.
            String command = app.getServerUid() + "_|_" + app.getServerPassword() + "_|_droits";
            try {
                Codec codec = new Codec();
                app.getDatabase().beginTransaction();
                boolean last = false;
                int from = 1, pageSize = 500;
                int requestCount = 0;
                while (last == false) {
                    requestCount++;
                    if (requestCount >= 200) {
                        last = true;
                    }
                    String encoded = Codec.encode(codec.encrypt(command + "_|_" + from + "_|_" + pageSize));
                    String data = "pmt=" + URLEncoder.encode(encoded, "UTF-8");
                    String url = app.getControlUrl() + "/badges.php";
                    String[] result = AppUtils.postRequest(app.getTimeout(), url, data).split("\\R", -1);
                    if (result.length <= 0 || !result[0].startsWith("OK")) {
                        // erreur de communication
                        last = true;
                        dataSyncedSuccess = false;
                        continue;
                    }
                    String[] header = result[0].split("\\_\\|\\_", -1);
                    if (header.length > 1) {
                        if (from == 1) {
                            progress.setMax(Integer.valueOf(header[1]));
                        }
                    }
                    int k;
                    for (k = 0; k < result.length - 1; k++) {
                        if (result[k + 1].trim().length() == 0) {
                            break;
                        }
                        String[] fields = result[k + 1].split("\\_\\|\\_", -1);
                        if (fields.length >= 6) {
                            // The first four fields are numbers, each parsed to 0 when invalid;
                            // the last two are stored as text.
                            app.getDatabase().insertDroitSynced(parseLongOrZero(fields[0]), parseLongOrZero(fields[1]), parseLongOrZero(fields[2]), parseLongOrZero(fields[3]), fields[4], fields[5]);
                            progress.setProgress(from + k);
                            if ((k + 1) % 200 == 0) {
                                app.getDatabase().endTransaction();
                                app.getDatabase().beginTransaction();
                            }
                        }
                    }
                    if (k < pageSize) {
                        last = true;
                    }
                    from += pageSize;
                }
                app.getDatabase().endTransaction();
            } catch (Exception e) {
                e.getMessage();
                dataSyncedSuccess = false;
            }
        }

        ((BadgesTicketsActivity) target).handler.sendEmptyMessage(0);
        ((BadgesTicketsActivity) target).progress.setActive(false);
        ((BadgesTicketsActivity) target).app.loadTickets();
        ((BadgesTicketsActivity) target).handler.post(new BadgesSyncTask(0, this, dataSyncedSuccess));
    }

    /**
     * Runs on the activity's handler after the download; the target is the download task, and
     * through it the activity.
     */
    private void finishSync() {
        BadgesSyncTask parent = (BadgesSyncTask) target;
        BadgesTicketsActivity activity = (BadgesTicketsActivity) parent.target;
        // This is the download task's own success flag, not the download result carried by this
        // finishing task.
        if (parent.success) {
            activity.app.setCurrentTicket(null);
            int currentTicketId = 0;
            // If more than one checkbox is checked, the last one wins; with none checked the id
            // stays 0, so no ticket becomes current unless one has id 0.
            for (int i = 0; i < activity.ticketsContainer.getChildCount(); i++) {
                View view = activity.ticketsContainer.getChildAt(i);
                if (view instanceof CheckBox) {
                    CheckBox checkBox = (CheckBox) view;
                    if (checkBox.isChecked()) {
                        // Each ticket checkbox must carry its Integer ticket id as its tag, or
                        // this cast throws.
                        currentTicketId = (Integer) checkBox.getTag();
                    }
                }
            }
            // Every entry is set to active or inactive, so at most one ticket is active in memory
            // for each distinct id.
            ArrayList<BadgeEntry> entries = activity.app.getTicketList();
            for (BadgeEntry entry : entries) {
                if (entry.id == currentTicketId) {
                    entry.active = true;
                    activity.app.setCurrentTicket(entry);
                } else {
                    entry.active = false;
                }
            }
            // on enregistre le guichet dans la base
            TicketDatabase db = activity.app.getDatabase();
            FApplication app = activity.app;
            // Clearing every tic_active first and then setting the chosen ticket keeps the table
            // to at most one active ticket; update errors are only logged.
            synchronized (db) {
                Object[] noArgs = {};
                try {
                    ((SQLiteDatabase) db.database).execSQL("update tec_tickets set tic_active=0", noArgs);
                } catch (Exception err) {
                    Log.d("123", err.getMessage());
                }
                // When no ticket matched, every row stays inactive.
                if (app.getCurrentTicket() != null) {
                    Object[] idArgs = {app.getCurrentTicket().id};
                    try {
                        ((SQLiteDatabase) db.database).execSQL("update tec_tickets set tic_active=1 where tic_id=?", idArgs);
                    } catch (Exception err) {
                        Log.d("123", err.getMessage());
                    }
                }
            }
            // The activity is closed only in this branch, yet the list refresh and button
            // re-enabling below still run in both cases.
            activity.finish();
        }
        activity.refreshBadgeList();
        activity.setButtonsEnabled(true);

        // The error message is chosen by the result carried by this task, which is what the
        // download passes computed.
        if (!this.success) {
            activity.handler.post(new DispatchTask(activity.app, "Le guichet n'a pas pu être synchronisé.\rVérifiez la connexion du guichet à internet !", 11, false));
        }
    }

    @Override
    public void run() {
        // Mode 0 finishes; any other value starts a full download.
        switch (mode) {
            case 0:
                finishSync();
                break;
            default:
                syncTicketsDatabase();
                break;
        }
    }
}
