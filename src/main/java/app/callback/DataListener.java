package app.callback;

/**
 * Receives what the watch reports, by type: the parsers hand each decoded record or reply on to the service.
 */
public interface DataListener {
    void onData(int type, Object data);
}
