/*
 * Abstract coroutine dispatcher base whose concrete subclasses must also supply close().
 */
package unnamed;

import java.io.Closeable;

import kotlinx.coroutines.CoroutineDispatcher;

public abstract class CloseableBase extends CoroutineDispatcher implements Closeable, AutoCloseable
{
	static
	{
		CoroutineDispatcher.Key.getClass();
	}
}
