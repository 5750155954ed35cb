package app.theme.style;

/**
 * Told when an entry of a list is tapped or its delete button is pressed.
 */
public interface ItemActionListener {

    /** @param position the entry's position; -1 for an "add" entry */
    void onItemClick(int position);

    /**
     * position is a list index; DiyStyleAdapter never passes -1 here.
     */
    void delete(int position);
}
