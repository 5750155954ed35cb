package app.model.event;

/**
 * Asks the home screen to rebuild its list of cards.
 */
public class HomeRefreshEvent {
}
