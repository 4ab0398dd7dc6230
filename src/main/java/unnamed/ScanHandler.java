/*
 * Shows status text on the scan screen from messages handled on the looper it was given. Kind 2
 * renders msg.obj as HTML into statusText and skips a null message object or a missing view. Every
 * other kind falls back to Handler's default handling.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import net.vellatro.activities.ScanActivity;

/**
 * Handler of the scan screen. Kind 2: a message carries a status text (HTML) for the screen.
 */
public final class ScanHandler extends Handler {
    public final ScanActivity scan;
    public final int kind;

    public ScanHandler(ScanActivity scan, Looper looper, int kind) {
        super(looper);
        this.scan = scan;
        this.kind = kind;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (kind) {
            case 2:
                if (msg.obj != null && scan.statusText != null) {
                    scan.statusText.setText(HtmlUtils.fromHtml(String.valueOf(msg.obj)));
                }
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }
}
