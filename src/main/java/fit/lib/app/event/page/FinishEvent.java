package fit.lib.app.event.page;

/**
 * Posted on the EventBus to close the main screen (MainActivity finishes on it).
 */
public class FinishEvent {
}
