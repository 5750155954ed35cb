/*
 * Declares a listener that is handed an int position through onPageChanged.
 */
package app.callback;

public interface PageListener {
    void onPageChanged(int pos);
}
