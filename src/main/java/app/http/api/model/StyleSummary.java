/*
 * Serializable summary of a style entry: sale and tag fields like those in StyleBrief, plus
 * ownership and like flags, an original price and a nested WatchfaceItem. Prices are double here
 * but float in StyleBrief, so copying a value across narrows it. All fields are private and each
 * accessor only reads or assigns, so nothing is derived or validated.
 */
package app.http.api.model;

import java.io.Serializable;

public class StyleSummary implements Serializable {
    /**
     * id and styleId are separate ints; nothing here keeps either equal to any id inside style.
     */
    private int id;
    private int keysType;
    private boolean like;
    /**
     * originPrice and salePrice are doubles with no rule linking them; a sale price above the
     * original is accepted.
     */
    private double originPrice;
    private boolean own;
    private String picUrl;
    private long saleEnd;
    private double salePrice;
    private long saleStart;
    /**
     * saleStatue and saleStatus are independent ints with their own accessors; setting one leaves
     * the other unchanged, so readers must choose one consistently.
     */
    private int saleStatue;
    private int saleStatus;
    /**
     * Null until set; setStyle stores the same WatchfaceItem instance it is given, not a copy.
     */
    private WatchfaceItem style;
    private int styleId;
    /**
     * The sale and tag windows are raw longs, never compared with the clock or with each other
     * here.
     */
    private long tagEnd;
    private long tagStart;
    private int tagStatus;
    private int tagType;
    private String tagValue;

    public int getId() {
        return this.id;
    }

    public int getKeysType() {
        return this.keysType;
    }

    public double getOriginPrice() {
        return this.originPrice;
    }

    public String getPicUrl() {
        return this.picUrl;
    }

    public long getSaleEnd() {
        return this.saleEnd;
    }

    public double getSalePrice() {
        return this.salePrice;
    }

    public long getSaleStart() {
        return this.saleStart;
    }

    public int getSaleStatue() {
        return this.saleStatue;
    }

    public int getSaleStatus() {
        return this.saleStatus;
    }

    public WatchfaceItem getStyle() {
        return this.style;
    }

    public int getStyleId() {
        return this.styleId;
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

    public boolean isLike() {
        return this.like;
    }

    public boolean isOwn() {
        return this.own;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setKeysType(int keysType) {
        this.keysType = keysType;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public void setOriginPrice(double originPrice) {
        this.originPrice = originPrice;
    }

    public void setOwn(boolean own) {
        this.own = own;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setSaleEnd(long saleEnd) {
        this.saleEnd = saleEnd;
    }

    public void setSalePrice(double salePrice) {
        this.salePrice = salePrice;
    }

    public void setSaleStart(long saleStart) {
        this.saleStart = saleStart;
    }

    public void setSaleStatue(int saleStatue) {
        this.saleStatue = saleStatue;
    }

    public void setSaleStatus(int saleStatus) {
        this.saleStatus = saleStatus;
    }

    public void setStyle(WatchfaceItem style) {
        this.style = style;
    }

    public void setStyleId(int styleId) {
        this.styleId = styleId;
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
