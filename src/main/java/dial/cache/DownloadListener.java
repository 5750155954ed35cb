/*
 * Receives the end of a DialCacheManager run: every file cached, or repeated failure.
 */
package dial.cache;

public interface DownloadListener {
    public void onComplete();
    public void onFailed();
}
