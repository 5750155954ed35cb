/*
 * Asks a listener to redraw the image at the given position.
 */
package dial.callback;

public interface ImageRefreshListener {
    public void refreshImage(int imagePos);
}
