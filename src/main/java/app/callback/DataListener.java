package app.callback;

/**
 * Receives what the watch reports, by type: the parsers hand each decoded record or reply on to the service.
 */
public interface DataListener {
    /**
     * Called once per decoded record; the class of data depends on type.
     */
    void onData(int type, Object data);

    /** A reply to a request (unpair, sport-push list ...): by default it is handled as data of that code. */
    default void onResult(int code, Object result) {
        onData(code, result);
    }
}
