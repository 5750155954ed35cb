package app.model.event;

/**
 * Asks the home screen to switch to its third bottom page (the rank or measure page).
 */
public class BottomPageEvent {
}
