/*
 * Declares a callback that receives one int value through onCallBack.
 */
package app.callback;

public interface IntCallback {
    void onCallBack(int pos);
}
