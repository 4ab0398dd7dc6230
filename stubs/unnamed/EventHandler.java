// Stand-in for the event-bus handler and listener-holder notifier that DispatchTask kinds 13 and 19 call (library internals).
package unnamed;

public interface EventHandler {
    void handle(HandlerEvent event);

    void handle(HandlerCommand command);
}
