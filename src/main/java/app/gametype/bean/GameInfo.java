/*
 * Serializable holder for one game's list entry: name, download count, description, cover and game
 * URLs, whether a watch side exists, a skin list, type and flag. The no-argument constructor with
 * setters fills any field. The three-argument form sets only url, type and flag and leaves the
 * rest at Java defaults (null, 0, false). Java serialization of an instance also needs the skin
 * list and its SkinBin elements to be serializable.
 */
package app.gametype.bean;

import app.pk.model.SkinBin;

import java.io.Serializable;
import java.util.List;

/**
 * 游戏列表信息
 */
public class GameInfo implements Serializable {

    public String gameName;//游戏名
    public int downloadData;//下载量
    public String description;//介绍
    public String picUrl;//封面
    public String url;//游戏URL
    public boolean hasWatch;// 是否有手表端
    public List<SkinBin> gameSkins;//配置信息
    public int type;

    public int flag;//路标

    public GameInfo() {
    }

    public GameInfo(String url, int type, int flag) {
        this.url = url;
        this.type = type;
        this.flag = flag;
    }

    public String getDescription() {
        return description;
    }

    public int getDownloadData() {
        return downloadData;
    }

    public int getFlag() {
        return flag;
    }

    public String getGameName() {
        return gameName;
    }

    /**
     * Returns the stored list itself, which is null until setGameSkins is called.
     */
    public List<SkinBin> getGameSkins() {

        return gameSkins;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public boolean isHasWatch() {
        return hasWatch;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDownloadData(int downloadData) {
        this.downloadData = downloadData;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    /**
     * Stores the reference it is given, so later changes to that list show through getGameSkins.
     */
    public void setGameSkins(List<SkinBin> skinBins) {
        this.gameSkins = skinBins;
    }

    public void setHasWatch(boolean hasWatch) {
        this.hasWatch = hasWatch;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
