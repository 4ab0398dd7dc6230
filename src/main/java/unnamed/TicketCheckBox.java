/*
 * Labels a CheckBox from its ticket. It uses the label, or the remark when the label is null or
 * empty, then appends the date after a space if there is one. The ticket stays reachable through
 * the public field.
 */
package unnamed;

import android.content.Context;
import android.util.TypedValue;
import android.widget.CheckBox;

/**
 * A CheckBox for one representation or badge right, labelled with its name and date.
 */
public final class TicketCheckBox extends CheckBox {
    public final Ticket ticket;

    public TicketCheckBox(Ticket ticket, Context context) {
        super(context);
        this.ticket = ticket;
        String text = ticket.label != null && !ticket.label.isEmpty() ? ticket.label : ticket.remark;
        if (ticket.date != null && !ticket.date.isEmpty()) {
            text = text + " " + ticket.date;
        }
        setText(text);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
    }
}
