/*
 * Carries one scan-screen job to run on the UI thread. Kind 0 opens the manual input and turns a
 * null prefix into an empty one. Kind 1 writes the text as HTML into statusText, and any other
 * kind does nothing.
 */
package unnamed;

import net.vellatro.activities.ScanActivity;

/**
 * UI-thread jobs of the scan screen. Kind 0: open the manual input with the representation prefix
 * chosen in ConsultActivity; kind 1: show a message (entries count) in the status text.
 */
public final class ShowMessageRunnable implements Runnable {
    public final ScanActivity scan;
    public final String text;
    public final int kind;

    public ShowMessageRunnable(ScanActivity scan, String text, int kind) {
        this.scan = scan;
        this.text = text;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                scan.showManualInput(text == null ? "" : text);
                break;
            case 1:
                scan.statusText.setText(HtmlUtils.fromHtml(text));
                break;
            default:
                break;
        }
    }
}
