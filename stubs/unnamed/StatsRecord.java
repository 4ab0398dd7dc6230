// Stand-in for an ML Kit inference-duration stats record (library internal, renamed by the original build).
package unnamed;

public final class StatsRecord {
}
