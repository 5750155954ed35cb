/*
 * Callback for deleting a tag or clicking one at a list position.
 */
package app.sport.listener;

public interface TagActionListener {
    void delete(long tagId);

    void onClickItem(long tagId, int position);
}
