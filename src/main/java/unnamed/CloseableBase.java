package unnamed;

import java.io.Closeable;

public abstract class CloseableBase extends Executor2 implements Closeable, AutoCloseable
{
	static
	{
		Executor2.DEFAULT.getClass();
	}
}
