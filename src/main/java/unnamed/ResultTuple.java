/*
 * Unpacks a three-part JobState into typed fields; a part of another type fails its cast with
 * ClassCastException.
 */
package unnamed;

public final class ResultTuple {
    public final StateRecord state;
    public final Integer count;
    public final StatsRecord stats;

    public ResultTuple(JobState jobState) {
        this.state = (StateRecord) jobState.first;
        this.count = (Integer) jobState.second;
        this.stats = (StatsRecord) jobState.third;
    }
}
