// Stand-in for the command that DispatchTask kind 19 hands to its listener (library internal, unidentified).
package unnamed;

public interface HandlerCommand {
}
