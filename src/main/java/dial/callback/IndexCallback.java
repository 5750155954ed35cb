/*
 * Tells a listener which index is now selected.
 */
package dial.callback;

public interface IndexCallback {
    void onIndexChanged(int newIndex);
}
