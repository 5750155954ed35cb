/*
 * Stores one notice as a mutable bean: the owner, an int type, title and content text, url and img
 * strings, page and shop strings, and a creation time. It has a full constructor in field order
 * and an empty one, alongside the setters, and no field is checked.
 */
package app.db.entity;

/**
 * A notice shown to the user (table ht_notice): type 1 is a survey, others come from push messages.
 */
public class NoticeRecord {

    /**
     * Boxed and null until assigned.
     */
    private Long id;
    private String userId;
    /**
     * Defaults to 0 with the empty constructor, which by the rule above reads as a push-message
     * notice rather than a survey, so a survey must set 1 explicitly.
     */
    private int type;
    private String title;
    private String content;
    private String url;
    private String img;
    private String page;
    private String shop;
    /**
     * A long with no unit fixed here, left 0 by the empty constructor.
     */
    private long createTime;

    public NoticeRecord(Long id, String userId, int type, String title, String content, String url,
            String img, String page, String shop, long createTime) {
        this.id = id;
        this.userId = userId;
        this.type = type;
        this.title = title;
        this.content = content;
        this.url = url;
        this.img = img;
        this.page = page;
        this.shop = shop;
        this.createTime = createTime;
    }

    public NoticeRecord() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImg() {
        return this.img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getPage() {
        return this.page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getShop() {
        return this.shop;
    }

    public void setShop(String shop) {
        this.shop = shop;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
