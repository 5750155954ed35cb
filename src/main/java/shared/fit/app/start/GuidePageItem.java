package shared.fit.app.start;

/**
 * One page of the first-start guide: its place ({@code index}, from 0), title, text and picture.
 */
public class GuidePageItem {

    /**
     * 0-based, unlike AdPageItem's index, which starts at 1.
     */
    private final int index;
    private final String title;
    private final String content;
    /**
     * A drawable resource id, passed to setImageResource.
     */
    private final int imageRes;

    public GuidePageItem(int index, String title, String content, int imageRes) {
        this.index = index;
        this.title = title;
        this.content = content;
        this.imageRes = imageRes;
    }

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getImageRes() {
        return imageRes;
    }
}
