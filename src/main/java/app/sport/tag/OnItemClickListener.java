/*
 * Callback that receives the adapter position of a tapped row.
 */
package app.sport.tag;

public interface OnItemClickListener {
    void clickItem(int position);
}
