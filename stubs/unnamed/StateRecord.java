// Stand-in for an ML Kit log-event record (library internal).
package unnamed;

public final class StateRecord {
}
