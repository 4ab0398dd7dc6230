/*
 * Lists the application's badge rights as check boxes and returns the id of the chosen right to
 * the caller. In badge mode the boxes are read-only and green, the title is hidden and the button
 * reads "Fermer". Otherwise, clicking one box unticks all the others, which gives a single choice.
 * The select button puts the chosen id in the result intent and finishes.
 */
package net.vellatro.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.vellatro.R;
import net.vellatro.classes.FApplication;

import unnamed.ActivityBase;
import unnamed.Ticket;
import unnamed.TicketCheckBox;

public class ChooseTicketActivity extends ActivityBase implements View.OnClickListener {
    public LinearLayout ticketsContainer = null;
    public Button selectButton = null;
    public TextView titleLabel = null;

    /**
     * Starts at 1, but every select click resets it to 0 before the result is built, so this
     * initial value never reaches the caller.
     */
    public int selectedId = 1;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chooseticket);

        FApplication.setupInsets(this, R.id.rootCT);

        ticketsContainer = findViewById(R.id.containerLayoutFDLM);
        selectButton = findViewById(R.id.select_button);
        selectButton.setOnClickListener(this);

        this.titleLabel = findViewById(R.id.libChooseTicket);

        if (this.app.isModeBadge()) {
            this.titleLabel.setVisibility(View.GONE);
            this.selectButton.setText("Fermer");
        }

        ArrayList<Ticket> rights;
        synchronized (this.app.stateLock) {
            rights = this.app.badgeRights;
        }
        for(Ticket right : rights) {
            TicketCheckBox cb = new TicketCheckBox(right, this);
            // Every box starts ticked. In normal mode, the first click on any box clears all the
            // rest.
            cb.setChecked(true);
            if (this.app.isModeBadge()) {
                cb.setEnabled(false);
                cb.setTextColor(Color.parseColor("#22ff22"));
            } else {
                cb.setOnClickListener(this);
            }
            ticketsContainer.addView(cb);
        }

    }

    @Override
    public void onClick(View view) {
        if (view instanceof TicketCheckBox) {
            int i = 0;
            while (i < ticketsContainer.getChildCount()) {
                if (ticketsContainer.getChildAt(i) instanceof TicketCheckBox) {
                    TicketCheckBox cb = (TicketCheckBox) ticketsContainer.getChildAt(i);
                    // Only the other boxes are cleared. The tapped box keeps the state its click
                    // gave it, so tapping a ticked box can leave none ticked.
                    if (cb != view) cb.setChecked(false);
                }
                i++;
            }
        }
        else if (view.getId() == R.id.select_button) {
            // Badge mode always returns 0. Otherwise the last ticked box in layout order wins, and
            // 0 is returned when none is ticked. For example, if rights 5 and 8 are both still
            // ticked because no box was clicked, 8 is returned.
            this.selectedId = 0;
            if (!this.app.isModeBadge()) {
                int i = 0;
                while (i < ticketsContainer.getChildCount()) {
                    if (ticketsContainer.getChildAt(i) instanceof TicketCheckBox) {
                        TicketCheckBox cb = (TicketCheckBox) ticketsContainer.getChildAt(i);
                        if (cb.isChecked()) this.selectedId = cb.ticket.droitId;
                    }
                    i++;
                }
            }

            Intent resultIntent = new Intent();
            resultIntent.putExtra("result", this.selectedId);
            // The caller reads the id from the "result" extra.
            setResult(Activity.RESULT_OK, resultIntent);

            finish();
        }

    }
}
