/*
 * Converts HTML to styled text in legacy mode, which separates block elements with blank lines,
 * and treats null as empty text.
 */
package unnamed;

import android.text.Spanned;

import androidx.core.text.HtmlCompat;

/**
 * HTML text for TextViews and dialogs.
 */
public final class HtmlUtils {
    private HtmlUtils() {
    }

    public static Spanned fromHtml(String html) {
        return HtmlCompat.fromHtml(html == null ? "" : html, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }
}
