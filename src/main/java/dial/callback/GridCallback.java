/*
 * Reports a grid cell by row and column, with its selection state.
 */
package dial.callback;

public interface GridCallback {
    void onGridCallBack(int row, int col, boolean isSelected);
}
