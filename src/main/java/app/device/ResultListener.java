/*
 * Callback that receives a result object together with an int command type.
 */
package app.device;

public interface ResultListener {
    void onResult(int commandType, Object result);
}
