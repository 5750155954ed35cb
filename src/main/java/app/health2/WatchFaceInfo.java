/*
 * Describes one watch face entry: its name, author, id, price, version and sort order, plus four
 * URLs for its package, cover, thumbnail and preview. The fields are public, and each getter or
 * setter just reads or writes one field with no checks, so null URLs and any numbers are kept as
 * given.
 */
package app.health2;

public class WatchFaceInfo {
    public String packageUrl;
    public String name;
    public String coverUrl;
    public String thumbUrl;
    public String previewUrl;
    public int id;
    public String author;
    /**
     * Stored as a float, so decimal prices such as 0.1 are held only approximately; round or
     * format before showing or comparing them.
     */
    public float price;
    public int version;
    public int sortOrder;

    public int getVersion() {
        return version;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public String getName() {
        return name;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public float getPrice() {
        return price;
    }

    public String getAuthor() {
        return author;
    }

    public String getPackageUrl() {
        return packageUrl;
    }

    public int getId() {
        return id;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setPackageUrl(String packageUrl) {
        this.packageUrl = packageUrl;
    }

    public void setId(int id) {
        this.id = id;
    }
}
