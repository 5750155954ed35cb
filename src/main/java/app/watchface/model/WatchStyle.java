/*
 * Describes one watch-face style in the rank lists: id, name and picture, a price with a separate
 * sale price and sale window, and a tag with its own window, status, type and text value. Fields
 * are public, and Gson reads them under their exact names, so renaming one changes the JSON key it
 * maps to.
 */
package app.watchface.model;

import java.io.Serializable;

public class WatchStyle implements Serializable {

    public int id;
    public int keysType;
    public String name;   // 表盘名字
    public String pic;
    /**
     * price and salePrice are floats, so a value such as 0.1 is stored approximately; round or
     * format before showing or comparing amounts.
     */
    public float price;
    /**
     * The sale and tag windows are longs with matching status ints. Nothing in this class checks
     * that start precedes end, or compares either window with the current time.
     */
    public long saleEnd;
    public float salePrice;
    public long saleStart;
    public int saleStatus;
    public long tagEnd;
    public long tagStart;
    public int tagStatus;
    public int tagType;
    public String tagValue;

    public int getId() {
        return id;
    }

    public int getKeysType() {
        return keysType;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public float getPrice() {
        return price;
    }

    public long getSaleEnd() {
        return saleEnd;
    }

    public float getSalePrice() {
        return salePrice;
    }

    public long getSaleStart() {
        return saleStart;
    }

    public int getSaleStatus() {
        return saleStatus;
    }

    public long getTagEnd() {
        return tagEnd;
    }

    public long getTagStart() {
        return tagStart;
    }

    public int getTagStatus() {
        return tagStatus;
    }

    public int getTagType() {
        return tagType;
    }

    public String getTagValue() {
        return tagValue;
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
