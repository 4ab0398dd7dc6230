package unnamed;

import java.util.ArrayList;

import net.vellatro.activities.RepresentationsActivity;
import net.vellatro.classes.FApplication;

public final class LoadTracksTask implements Runnable
{
	public final BaseActivity activity;
	public final boolean prefetch;
	public final ExportProgress progress;
	public final boolean forceRefresh;
	public final boolean finishWhenDone;
	public final BaseActivity returnTo;

	public LoadTracksTask(BaseActivity activity, boolean prefetch, ExportProgress progress, boolean forceRefresh, boolean finishWhenDone, BaseActivity returnTo)
	{

		this.activity = activity;
		this.prefetch = prefetch;
		this.progress = progress;
		this.forceRefresh = forceRefresh;
		this.finishWhenDone = finishWhenDone;
		this.returnTo = returnTo;
	}

	@Override
	public final void run()
	{
		BaseActivity owner = this.activity;
		ArrayList tickets = owner.selectedRepresentations;
		int size = tickets.size();
		int index = 0;

		while(index < size)
		{
			Object item = tickets.get(index);
			index++;
			Ticket ticket = (Ticket)item;
			android.os.Process.setThreadPriority(-1);
			FApplication app = owner.app;
			if(this.prefetch)
			{
				int delta = app.getDeltaSync();
				app.importRepresentation(ticket, this.progress, true, delta, true);
			}
			else
			{
				app.importRepresentation(ticket, this.progress, false, 0, this.forceRefresh);
			}

			owner.handler.sendEmptyMessage(0);
		}

		this.progress.setActive(false);
		if(this.finishWhenDone)
		{
			owner.finish();
		}
		else
		{
			BaseActivity target = this.returnTo;
			if(target instanceof RepresentationsActivity)
			{
				BaseActivity representations = (RepresentationsActivity)target;
				representations.handler.post(new DispatchTask(this, representations, 12, false));
			}
		}
	}
}
