/*
 * Declares a listener that is handed an int position through onSelected.
 */
package app.callback;

public interface SelectListener {
    void onSelected(int pos);
}
