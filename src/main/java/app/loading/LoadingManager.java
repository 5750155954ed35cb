package app.loading;

import android.content.Context;

/**
 * The app-wide loading state of cloud requests: set up once the app info is known (init), and cleared when a
 * request ends, fails, or a screen dismisses it.
 */
public class LoadingManager {
    private static LoadingManager instance;
    private Context context;
    private boolean loading;

    /**
     * Lazily created and synchronized, so concurrent first calls share one instance.
     */
    public static synchronized LoadingManager getInstance() {
        if (instance == null) {
            instance = new LoadingManager();
        }
        return instance;
    }

    public void init(Context context) {
        // Keeps the application context, not the caller's screen.
        this.context = context.getApplicationContext();
    }

    public boolean isLoading() {
        return loading;
    }

    public void onRequestFinished() {
        loading = false;
    }

    public void onRequestFailed() {
        loading = false;
    }

    /**
     * Clears the single app-wide flag, whichever screen calls.
     */
    public void dismiss(Context context) {
        loading = false;
    }
}
