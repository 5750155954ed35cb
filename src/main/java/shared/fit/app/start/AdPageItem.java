package shared.fit.app.start;

/**
 * One page of the start-up ad: its picture or animation ({@code media}, a URL), the link it opens
 * ({@code url}), its place ({@code index}, 1-based, of {@code count} pages) and how many seconds
 * it counts down before the ad may finish ({@code skip}).
 */
public class AdPageItem {

    private final int type;
    private final int count;
    private final int index;
    private final String media;
    private final String url;
    /**
     * The constructor does not set this. It stays 0 until setSkip, and a page with 0 never counts
     * down or finishes the ad.
     */
    private int skip;

    public AdPageItem(int type, int count, int index, String media, String url) {
        this.type = type;
        this.count = count;
        this.index = index;
        this.media = media;
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public int getCount() {
        return count;
    }

    public int getIndex() {
        return index;
    }

    public String getMedia() {
        return media;
    }

    public String getUrl() {
        return url;
    }

    public int getSkip() {
        return skip;
    }

    public void setSkip(int skip) {
        this.skip = skip;
    }
}
