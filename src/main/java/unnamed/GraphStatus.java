/*
 * Named status type whose STOPPED constant carries the name GRAPH_STOPPED.
 */
package unnamed;

public final class GraphStatus extends NamedStatus {
  public static final GraphStatus STOPPED = new GraphStatus("GRAPH_STOPPED");

  public GraphStatus(final String name) {
    super(name);
  }
}
