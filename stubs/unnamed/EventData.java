// Stand-in for a camera trace-listener parameter type (unidentified library internal).
package unnamed;

public class EventData {
}
