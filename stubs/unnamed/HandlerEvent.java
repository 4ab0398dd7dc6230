// Stand-in for the event that DispatchTask kind 13 hands to its handler (library internal, unidentified).
package unnamed;

public interface HandlerEvent {
}
