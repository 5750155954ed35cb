// Stand-in for the XRefreshView library (com.andview.refreshview), which no registry serves: only the members this app calls.
package com.andview.refreshview.callback;

/**
 * Optional interface of a header view given to
 * {@link com.andview.refreshview.XRefreshView#setCustomHeaderView}: the refresh view tells it
 * about the pull. A header that does not implement it is simply moved.
 */
public interface IHeaderCallBack {

    /** The header is being pulled and is not yet fully shown (a release now cancels). */
    void onStateNormal();

    /** The header is pulled at least its full height (a release now refreshes). */
    void onStateReady();

    /** A refresh started. */
    void onStateRefreshing();

    /** The refresh ended through {@code stopRefresh}. */
    void onStateFinish();

    /**
     * The header moved.
     *
     * @param headerMovePercent offset divided by the header's height
     * @param offsetY           how far, in pixels, the header is pulled down
     */
    void onHeaderMove(double headerMovePercent, int offsetY);
}
