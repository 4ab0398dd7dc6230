/*
 * Handles check-box changes in two lists, with the type of owner fixed by kind. For badge types,
 * checking one box unchecks every other CheckBox in the container. For a representation row, the
 * new state is saved and the list's select-all box is set to match.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import net.vellatro.activities.BadgesTicketsActivity;
import net.vellatro.activities.RepresentationsActivity;
import net.vellatro.classes.FApplication;

/**
 * Check boxes of the lists: 0 badge ticket types (one type is controlled at a time), 1 the
 * "contrôle" box of a representation row (turns the control of that representation on or off).
 */
public final class BadgeCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final Object owner;
    public final int kind;

    public BadgeCheckListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        switch (kind) {
            case 0: {
                // Unchecks are ignored, so the boxes cleared below cause no further work; the user
                // can still end with no type checked.
                if (!isChecked) {
                    break;
                }
                LinearLayout container = ((BadgesTicketsActivity) owner).ticketsContainer;
                for (int i = 0; i < container.getChildCount(); i++) {
                    View child = container.getChildAt(i);
                    // Skips the box that was just checked and any child of the container that is
                    // not a CheckBox.
                    if (child != button && child instanceof CheckBox) {
                        ((CheckBox) child).setChecked(false);
                    }
                }
                break;
            }
            case 1: {
                RepresentationActionsView row = (RepresentationActionsView) owner;
                RepresentationsActivity activity = row.activity;
                FApplication app = activity.app;
                row.representation.representationActive = isChecked;
                // The flag set just above is applied to the app state first, then the
                // representation is saved.
                app.updateRepresentationState(row.representation);
                app.saveRepresentation(row.representation);
                // Select-all ends up checked only if every representation is active: with 3 of 4
                // active it is unchecked, and with an empty list it stays checked.
                boolean all = true;
                for (Object item : app.getRepresentations()) {
                    if (!((Ticket) item).representationActive) {
                        all = false;
                    }
                }
                activity.selectAllCheck.setChecked(all);
                break;
            }
            default:
                break;
        }
    }
}
