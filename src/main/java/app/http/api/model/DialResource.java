/*
 * Serializable record for one downloadable resource: binary location, size and checksum string,
 * picture, name, colour and several int codes. ItemListResult.getData2 builds lists of these with
 * Gson and StyleDetail.items holds them, so field names must match the JSON keys. Every field is
 * public and its accessors only read or assign, so direct access and setters are interchangeable.
 */
package app.http.api.model;

import java.io.Serializable;

public class DialResource implements Serializable {
    public String bin;
    public String binMd5;
    /**
     * A long, so a size above 2147483647 still fits without overflow.
     */
    public long binSize;
    public String colour;
    public int count;
    /**
     * Kept as the raw int from the payload; no code here interprets delStatus, count or sn.
     */
    public int delStatus;
    public int id;
    public String name;
    public String pic;
    public String secret;
    public int sn;
    public int styleId;

    public String getBin() {
        return this.bin;
    }

    public String getBinMd5() {
        return this.binMd5;
    }

    public long getBinSize() {
        return this.binSize;
    }

    public String getColour() {
        return this.colour;
    }

    public int getCount() {
        return this.count;
    }

    public int getDelStatus() {
        return this.delStatus;
    }

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getPic() {
        return this.pic;
    }

    public String getSecret() {
        return this.secret;
    }

    public int getSn() {
        return this.sn;
    }

    public int getStyleId() {
        return this.styleId;
    }

    public void setBin(String bin) {
        this.bin = bin;
    }

    public void setBinMd5(String binMd5) {
        this.binMd5 = binMd5;
    }

    public void setBinSize(long binSize) {
        this.binSize = binSize;
    }

    public void setColour(String colour) {
        this.colour = colour;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDelStatus(int delStatus) {
        this.delStatus = delStatus;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public void setSn(int sn) {
        this.sn = sn;
    }

    public void setStyleId(int styleId) {
        this.styleId = styleId;
    }
}
