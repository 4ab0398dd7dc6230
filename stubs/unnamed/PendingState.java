// Stand-in for a library "not yet there" state (kotlinx's Incomplete, firebase-components' empty provider, in one class).
package unnamed;

public class PendingState {
    public static final Object EMPTY = new PendingState();
}
