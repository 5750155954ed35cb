package app.theme.style;

/**
 * Told when a style has been applied, so the screen can redraw its background.
 */
public interface ThemeChangeListener {

    /**
     * Carries no data; the listener must read the applied style itself.
     */
    void onCallBack();
}
