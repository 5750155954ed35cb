/*
 * Serializable brief for one style as listed under a Classify: ids, name and picture, a price with
 * a sale price and sale window, and a tag with its own window, status, type and value. Every field
 * is public and the accessors neither check nor convert, so direct writes and setters act the
 * same.
 */
package app.http.api.model;

import java.io.Serializable;

public class StyleBrief implements Serializable {
    /**
     * Nothing ties this classifyId to the Classify whose styleBriefs list contains the brief.
     */
    public int classifyId;
    public int id;
    public int keysType;
    public String name;
    public String pic;
    /**
     * price and salePrice are floats, so decimal amounts such as 0.1 are stored approximately;
     * round them before comparing or showing them.
     */
    public float price;
    /**
     * The sale and tag windows are raw longs; this class never compares them with the clock or
     * checks that a start precedes its end.
     */
    public long saleEnd;
    public float salePrice;
    public long saleStart;
    /**
     * saleStatus and tagStatus are raw int codes that nothing here interprets or derives from the
     * windows.
     */
    public int saleStatus;
    public long tagEnd;
    public long tagStart;
    public int tagStatus;
    public int tagType;
    public String tagValue;

    public int getClassifyId() {
        return this.classifyId;
    }

    public int getId() {
        return this.id;
    }

    public int getKeysType() {
        return this.keysType;
    }

    public String getName() {
        return this.name;
    }

    public String getPic() {
        return this.pic;
    }

    public float getPrice() {
        return this.price;
    }

    public long getSaleEnd() {
        return this.saleEnd;
    }

    public float getSalePrice() {
        return this.salePrice;
    }

    public long getSaleStart() {
        return this.saleStart;
    }

    public int getSaleStatus() {
        return this.saleStatus;
    }

    public long getTagEnd() {
        return this.tagEnd;
    }

    public long getTagStart() {
        return this.tagStart;
    }

    public int getTagStatus() {
        return this.tagStatus;
    }

    public int getTagType() {
        return this.tagType;
    }

    public String getTagValue() {
        return this.tagValue;
    }

    public void setClassifyId(int classifyId) {
        this.classifyId = classifyId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setKeysType(int keysType) {
        this.keysType = keysType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setSaleEnd(long saleEnd) {
        this.saleEnd = saleEnd;
    }

    public void setSalePrice(float salePrice) {
        this.salePrice = salePrice;
    }

    public void setSaleStart(long saleStart) {
        this.saleStart = saleStart;
    }

    public void setSaleStatus(int saleStatus) {
        this.saleStatus = saleStatus;
    }

    public void setTagEnd(long tagEnd) {
        this.tagEnd = tagEnd;
    }

    public void setTagStart(long tagStart) {
        this.tagStart = tagStart;
    }

    public void setTagStatus(int tagStatus) {
        this.tagStatus = tagStatus;
    }

    public void setTagType(int tagType) {
        this.tagType = tagType;
    }

    public void setTagValue(String tagValue) {
        this.tagValue = tagValue;
    }
}
