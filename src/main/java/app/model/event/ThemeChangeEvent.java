package app.model.event;

/**
 * Posted when the user applies another style, so that open screens restyle.
 */
public class ThemeChangeEvent {
}
