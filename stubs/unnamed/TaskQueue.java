// Stand-in for kotlin's ArrayDeque (library internal, renamed by the original build).
package unnamed;

import java.util.ArrayDeque;

public class TaskQueue extends ArrayDeque<Object> {
}
