/*
 * Sets up a clickable TextView with 8 dp padding and 18 sp text, built through the attribute
 * constructor used when inflating layout XML. representation stays null until a caller assigns it.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView showing one representation, which it keeps for the click handler.
 */
public final class TicketTextView extends TextView {
    public Ticket representation;

    public TicketTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                context.getResources().getDisplayMetrics());
        setPadding(pad, pad, pad, pad);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        setClickable(true);
    }
}
