// Stand-in for CameraX's SequentialExecutor state (library internal).
package unnamed;

import java.util.ArrayDeque;

public class SerialQueue {
    public static final int IDLE = 1;
    public static final int RUNNING = 4;
    public final ArrayDeque<Runnable> queue = new ArrayDeque<>();
    public int state = IDLE;
    public long runCount;
}
