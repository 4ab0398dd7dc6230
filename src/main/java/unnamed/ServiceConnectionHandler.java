/*
 * Handler callback that works for one of two owners, chosen by kind. Kind 0 handles messages for a
 * callback owner. Other kinds serve a service supervisor's connection table: message 0 unbinds and
 * removes a record that has no clients left, and message 1 reports a record still in state 3 as
 * disconnected after logging a timeout. Both supervisor paths lock the connections map while they
 * read and change it.
 */
package unnamed;

import android.content.ComponentName;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public final class ServiceConnectionHandler implements Handler.Callback
{
	public final int kind;
	public final Object owner;

	public ServiceConnectionHandler(int kind, Object owner)
	{
		this.kind = kind;
		this.owner = owner;
	}

	/**
	 * Only what 0 is acted on; any other value returns false.
	 */
	private final boolean handleCallbackMessage(Message message)
	{
		int what = message.what;
		boolean handled;
		if(what != 0)
		{
			handled = false;
		}
		else
		{
			CallbackOwner callbackOwner = (CallbackOwner)this.owner;
			if(message.obj != null)
			{
				Errors.raiseUnexpected();
			}
			else
			{
				synchronized(callbackOwner.lock)
				{
					throw null;
				}
			}

			handled = false;
		}

		return handled;
	}

	@Override
	public final boolean handleMessage(Message message)
	{
		ServiceSupervisor supervisor;
		ServiceKey key;
		ServiceRecord record;
		switch(this.kind)
		{
		case 0:
			return this.handleCallbackMessage(message);

		default:
			int what = message.what;
			boolean handled = false;
			if(what != 0)
			{
				if(what != 1)
				{
					return handled;
				}

				synchronized(((ServiceSupervisor)this.owner).connections)
				{
					key = (ServiceKey)message.obj;
					record = (ServiceRecord)((ServiceSupervisor)this.owner).connections.get(key);
					// Only a record in state 3 is reported; it is logged with its key and an
					// exception that carries just a stack trace.
					if(record != null && record.state == 3)
					{
						Exception timeout = new Exception();
						Log.e("GmsClientSupervisor", "Timeout waiting for ServiceConnection callback ".concat(String.valueOf(key)), timeout);
						ComponentName componentName = record.componentName;
						if(componentName == null)
						{
							componentName = null;
							key.getClass();
						}

						// When the record has no component name, one is built from the key's
						// package name with the class name unknown; the package name must not be
						// null.
						if(componentName == null)
						{
							String packageName = key.packageName;
							Checks.checkNotNull(packageName);
							componentName = new ComponentName(packageName, "unknown");
						}

						record.onServiceDisconnected(componentName);
					}
				}
			}
			else
			{
				synchronized(((ServiceSupervisor)this.owner).connections)
				{
					key = (ServiceKey)message.obj;
					record = (ServiceRecord)((ServiceSupervisor)this.owner).connections.get(key);
					if((record != null) && (record.clients.isEmpty()))
					{
						if(record.bound)
						{
							supervisor = record.supervisor;
							// Queued message 1 tagged with the record's config is dropped before
							// unbinding, and afterwards bound false with state 2 marks the record
							// as unbound.
							supervisor.handler.removeMessages(1, record.config);
							ServiceSupervisor recordSupervisor = record.supervisor;
							recordSupervisor.tracker.unbindService(recordSupervisor.context, record);
							record.bound = false;
							record.state = 2;
						}

						// The record is removed from the map whether or not it was bound.
						supervisor = (ServiceSupervisor)this.owner;
						supervisor.connections.remove(key);
					}
				}
			}

			// Messages 0 and 1 both report true, even when no record matched.
			handled = true;
			return handled;
		}
	}
}
