/*
 * Builds one clickable TextView row for a name-search result. The constructor keeps the raw code
 * and HTML in public fields and shows the HTML rendered through HtmlUtils.fromHtml. The row is
 * full width with 18 sp text and 8 dp padding.
 */
package unnamed;

import android.content.Context;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One clickable row of the name-search results: keeps the ticket code, the HTML text and the
 * short festik code.
 */
public final class ResultRow extends TextView {
    public String code;
    public String text;
    /**
     * Starts empty and is not set by the constructor; callers fill it after building the row.
     */
    public String festikCode = "";

    public ResultRow(String code, String html, Context context) {
        super(context);
        this.code = code;
        this.text = html;
        setText(HtmlUtils.fromHtml(html));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                context.getResources().getDisplayMetrics());
        setPadding(pad, pad, pad, pad);
        setClickable(true);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }
}
