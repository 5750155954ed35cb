/*
 * Serializable record of a count, an id, a URL and a nested Detail. Detail carries a name, a
 * picture string, a price, a sale price, sale and tag status values, and start and end values
 * stored as longs. Every field is public and also has a plain getter and setter; nothing checks or
 * derives values.
 */
package app.dial.model;

import java.io.Serializable;

public class StyleInfo implements Serializable {

    public int count;

    public int id;

    /**
     * May be null until set; getStyle returns whatever was last assigned.
     */
    public Detail style;

    public String url;

    public int getCount() {
        return count;
    }

    public int getId() {
        return id;
    }

    public Detail getStyle() {
        return style;
    }

    public String getUrl() {
        return url;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setStyle(Detail style) {
        this.style = style;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Detail is an inner, non-static class, so each instance holds a hidden reference to the
     * StyleInfo that created it. A Detail can only be constructed through an existing StyleInfo,
     * for example outer.new Detail(). Serializing a Detail on its own also writes that enclosing
     * StyleInfo, which is itself Serializable, so the whole object graph round-trips together.
     */
    public class Detail  implements Serializable{
        public int id;

        public int keysType;

        public String name;

        public String pic;

        /**
         * price and salePrice are floats, so values such as 0.1 are stored inexactly. Comparing or
         * adding them can show rounding differences.
         */
        public float price;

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
}
