/*
 * Called by RankManager's fetch task after a fetched rank is cached.
 */
package app.pk.rank2;

public interface OnRankLoadedListener {
    void onLoaded();
}
