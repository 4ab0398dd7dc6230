// Stand-in for a library "not yet there" state (kotlinx's Incomplete, firebase-components' empty provider; renamed and merged by the original build).
package unnamed;

public class PendingState {
    public static final Object EMPTY = new PendingState();
}
