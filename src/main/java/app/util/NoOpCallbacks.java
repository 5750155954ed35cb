/*
 * Static setters and lifecycle calls that take a DialogManager.DialogListener and do nothing with
 * it. All eleven bodies are empty, so no call changes the listener or checks its arguments.
 */
package app.util;

// Hooks with empty bodies.
public final class NoOpCallbacks {

    public static void setChecked(DialogManager.DialogListener dialog, boolean checked) {}
    public static void setIndex(DialogManager.DialogListener dialog, int index) {}
    public static void setTitle(DialogManager.DialogListener dialog, String title) {}
    public static void setEnabled(DialogManager.DialogListener dialog, boolean enabled) {}
    public static void setVisible(DialogManager.DialogListener dialog, boolean visible) {}
    public static void setSize(DialogManager.DialogListener dialog, int width, int height) {}
    public static void setColor(DialogManager.DialogListener dialog, int num, int red, int green) {}
    public static void setRange(DialogManager.DialogListener dialog, int min, int max) {}
    /**
     * reset, clear and release likewise never touch the listener, so any value, including null, is
     * accepted.
     */
    public static void reset(DialogManager.DialogListener dialog) {}
    public static void clear(DialogManager.DialogListener dialog) {}
    public static void release(DialogManager.DialogListener dialog) {}
}
