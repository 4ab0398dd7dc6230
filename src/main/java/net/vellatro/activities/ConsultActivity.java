/*
 * Lists the application's representations as tappable rows, each showing its remark, its date and
 * a red bold ticket summary from the database. When started with the extra mode "choosing", only
 * active representations are listed, and a tap returns an encoded key for the chosen one.
 * Otherwise every representation is listed and a tap just closes the screen.
 */
package net.vellatro.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import net.vellatro.R;
import net.vellatro.classes.FApplication;

import unnamed.BackCallback;
import unnamed.AppActivity;
import unnamed.HtmlUtils;
import unnamed.Ticket;
import unnamed.SqlUtils;
import unnamed.TicketTextView;

public class ConsultActivity extends AppActivity implements View.OnClickListener {
    public FApplication app = null;
    public LinearLayout ticketsContainer;
    /**
     * Set from the "mode" extra. It stays false when the intent carries no extras.
     */
    public boolean choosingMode = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consult);
        app = (FApplication) getApplication();
        FApplication.setupInsets(this, R.id.rootCON);

        ticketsContainer=findViewById(R.id.containerLayout);

        Bundle extras=getIntent().getExtras();
        if (extras != null)
        {
            String mode = extras.getString("mode");
            choosingMode = mode.equals("choosing");
        }

        ticketsContainer.removeAllViews();
        for(Ticket representation : app.getRepresentations())
        {
            // In choosing mode, inactive representations are left out. In the other mode, all of
            // them are shown.
            if (!choosingMode || representation.representationActive)
            {
                TicketTextView v = new TicketTextView(this, null);
                v.representation = representation;
                v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                String text = representation.remark;
                // A non-empty date is joined to the remark through SqlUtils.startBuilder with a
                // space separator. An empty date leaves the remark alone.
                if (0 < representation.date.length()) {
                    text = SqlUtils.startBuilder(text, " ").append(representation.date).toString();
                }

                // The summary's boolean argument is true unless the app runs standalone. The
                // summary is wrapped in bold red HTML, which HtmlUtils.fromHtml renders.
                v.setText(HtmlUtils.fromHtml(SqlUtils.startBuilder(text, " : <b><font color=\"#ff1d1d\">")
                        .append(app.getDatabase().getTicketSummary(representation, !app.isStandalone(), app))
                        .append("</font></b>").toString()));

                v.setOnClickListener(this);
                ticketsContainer.addView(v);
            }
        }

        getOnBackPressedDispatcher().addCallback(this, new BackCallback(this, 1));
    }

    @Override
    public void onClick(View view) {
        Intent resultIntent;

        if (view instanceof TicketTextView) {
            Ticket representation = ((TicketTextView)view).representation;
            if (!this.choosingMode) {
                finish();
            } else {
                // Status code: 0 for inactive, 1 for active, 2 for active with multiRate.
                // multiRate is ignored when the representation is inactive.
                int status = 0;
                if (representation.active) {
                    status = 1;
                    if (representation.multiRate) {
                        status = 2;
                    }
                }
                resultIntent = new Intent();
                StringBuilder b = new StringBuilder();
                // The result format is status-festival-spectacle-representation- with a trailing
                // dash. For example, status 2 with numbers 3, 14 and 1 gives "2-3-14-1-", which
                // splits on "-" into five parts.
                b.append(status).append("-").append(representation.festivalNum).append("-").append(representation.spectacleNum).append("-").append(representation.representationNum).append("-");
                resultIntent.putExtra("result", b.toString());
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            }

        }

    }
}
