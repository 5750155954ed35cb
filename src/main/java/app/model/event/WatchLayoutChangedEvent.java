package app.model.event;

/**
 * Posted when the watch's dashboard layout changed.
 */
public class WatchLayoutChangedEvent {
}
