// Stand-in for an ML Kit inference-duration stats record (library internal).
package unnamed;

public final class StatsRecord {
}
