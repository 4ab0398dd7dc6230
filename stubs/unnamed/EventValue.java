// Stand-in for a camera trace-listener parameter type (unidentified library internal, renamed by the original build).
package unnamed;

public class EventValue {
}
