package app.theme.style;

/**
 * Told which entry of a picker list was tapped (a style of the style list, a bedtime state of the
 * sleep page).
 */
public interface BedtimeStateListener {

    /**
     * position is the tapped entry's index in the adapter's list.
     */
    void onStyleSelected(int position);
}
