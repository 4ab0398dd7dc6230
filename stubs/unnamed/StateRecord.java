// Stand-in for an ML Kit log-event record (library internal, renamed by the original build).
package unnamed;

public final class StateRecord {
}
