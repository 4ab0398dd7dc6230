/*
 * Turns the laser scanner's keyboard input into one code at a time. Each edit cancels the pending
 * run, then either runs at once when a line end is present or posts run again IDLE_DELAY ms later.
 * run clears the field and passes the code to ScanActivity like a camera scan, unless a picture is
 * showing or a photo is pending.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import net.vellatro.activities.ScanActivity;

/**
 * Code field of the laser scanner. The scanner types the code very fast, with or without a final
 * Enter: a code is complete at its line end, or when no character came for IDLE_DELAY ms. A
 * complete code is controlled like a camera scan.
 */
public final class ScanTextWatcher implements TextWatcher, Runnable {
    public static final long IDLE_DELAY = 300L;

    public final ScanActivity scan;

    public ScanTextWatcher(ScanActivity scan) {
        this.scan = scan;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Removing the pending run first means only the last edit of a fast burst schedules run.
        scan.mainHandler.removeCallbacks(this);
        if (s.length() == 0) return;
        String text = s.toString();
        if (text.indexOf('\n') >= 0 || text.indexOf('\r') >= 0) {
            run();
        } else {
            scan.mainHandler.postDelayed(this, IDLE_DELAY);
        }
    }

    // Takes the code typed so far and controls it
    @Override
    public void run() {
        String text = scan.codeInput.getText().toString();
        int end = text.indexOf('\n');
        if (end < 0) end = text.indexOf('\r');
        // Only the text before the first line end is kept: 'ABC123\n' gives 'ABC123'.
        String code = (end >= 0 ? text.substring(0, end) : text).trim();
        // Clearing the field calls afterTextChanged again, which stops at its empty check.
        scan.codeInput.setText("");
        if (code.isEmpty() || scan.isPictureShowing() || scan.photoPending) return;
        scan.keyHeld = false;
        scan.stopCamera();
        scan.currentTicket = new Ticket(code, scan.app);
        scan.processScan(scan.currentTicket);
    }
}
