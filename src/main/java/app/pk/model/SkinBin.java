/*
 * Describes one .bin skin resource of a game: where to fetch it, its expected size and MD5 string,
 * its price and its preview picture. Instances arrive nested inside GameInfo when GameInfoList is
 * decoded, with Gson filling the fields by name.
 */
package app.pk.model;

import java.io.Serializable;

/**
 * .bin资源列表实体类
 */

public class SkinBin implements Serializable {

    public int id;
    public int binId;
    /**
     * Kept as the text received; no checksum is computed or compared here.
     */
    public String binMd5;
    /**
     * A long, so sizes beyond the int range are representable.
     */
    public long binSize;
    public String binUrl;
    public int gameId;
    public float price;
    public String skinPic;

    public int getBinId() {
        return binId;
    }

    public String getBinMd5() {
        return binMd5;
    }

    public long getBinSize() {
        return binSize;
    }

    public String getBinUrl() {
        return binUrl;
    }

    public int getGameId() {
        return gameId;
    }

    public int getId() {
        return id;
    }

    public float getPrice() {
        return price;
    }

    public String getSkinPic() {
        return skinPic;
    }

    public void setBinId(int binId) {
        this.binId = binId;
    }

    public void setBinMd5(String binMd5) {
        this.binMd5 = binMd5;
    }

    public void setBinSize(long binSize) {
        this.binSize = binSize;
    }

    public void setBinUrl(String binUrl) {
        this.binUrl = binUrl;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setSkinPic(String skinPic) {
        this.skinPic = skinPic;
    }

}
