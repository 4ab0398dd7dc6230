/*
 * Imports each selected representation in turn through the application. Each import is either a
 * synchronization that uses the application's sync delta or a plain import that honors
 * forceRefresh, and after every import the activity's handler receives empty message 0. At the end
 * the progress is deactivated, and then either the activity finishes or, when returnTo is a
 * representations screen, a dispatch task with code 12 is posted to its handler.
 */
package unnamed;

import java.util.ArrayList;

import net.vellatro.activities.RepresentationsActivity;
import net.vellatro.classes.FApplication;

public final class LoadTracksTask implements Runnable
{
	public final BaseActivity activity;
	public final boolean synchro;
	public final ExportProgress progress;
	public final boolean forceRefresh;
	public final boolean finishWhenDone;
	public final BaseActivity returnTo;

	public LoadTracksTask(BaseActivity activity, boolean synchro, ExportProgress progress, boolean forceRefresh, boolean finishWhenDone, BaseActivity returnTo)
	{

		this.activity = activity;
		this.synchro = synchro;
		this.progress = progress;
		this.forceRefresh = forceRefresh;
		this.finishWhenDone = finishWhenDone;
		this.returnTo = returnTo;
	}

	@Override
	public final void run()
	{
		// The size is read once, so the list must not change length while the loop runs.
		ArrayList representations = this.activity.selectedRepresentations;
		int size = representations.size();
		int index = 0;

		while(index < size)
		{
			Object item = representations.get(index);
			index++;
			Ticket representation = (Ticket)item;
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
			FApplication app = this.activity.app;
			if(this.synchro)
			{
				int delta = app.getDeltaSync();
				app.importRepresentation(representation, this.progress, true, delta, true);
			}
			else
			{
				app.importRepresentation(representation, this.progress, false, 0, this.forceRefresh);
			}

			this.activity.handler.sendEmptyMessage(0);
		}

		this.progress.setActive(false);
		if(this.finishWhenDone)
		{
			this.activity.finish();
		}
		else
		{
			if(this.returnTo instanceof RepresentationsActivity)
			{
				this.returnTo.handler.post(new DispatchTask(this, this.returnTo, 12, false));
			}
		}
	}
}
