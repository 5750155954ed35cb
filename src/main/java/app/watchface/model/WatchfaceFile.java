/*
 * Holds one AI watch-face entry as parsed by DialAIResponse.getData2. It carries chip, screen and
 * SDK ids named like those sent to getAiWatchface, download URLs for a bin file and a zip file
 * each with MD5 text, timestamps, and raw JSON text in data that getConfig parses. Fields are
 * private, unlike the other models here, so outside code reaches them only through the accessors.
 */
package app.watchface.model;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WatchfaceFile implements Serializable {
    /**
     * The MD5 strings are only stored; nothing here checks a downloaded file against them.
     */
    private String binMd5;
    private String binUrl;
    private int chipId;
    private long createTime;
    private String data;
    private int delStatus;
    private int id;
    private String name;
    private int screenId;
    private int sdkId;
    private long updateTime;
    private String zipMd5;
    private String zipUrl;

    public String getBinMd5() {
        return binMd5;
    }

    public String getBinUrl() {
        return binUrl;
    }

    public int getChipId() {
        return chipId;
    }

    /**
     * Parses data as a generic JSON array, in which Gson turns numbers into Double and objects
     * into maps: [1,{"k":2}] gives [1.0, {k=2.0}]. Malformed text is printed and yields an empty
     * list, not null as in the response classes, while a null data yields null.
     */
    public List<Object> getConfig() {
        try {
            return new Gson().fromJson(data,new TypeToken<List<Object>>(){}.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getData() {
        return data;
    }

    public int getDelStatus() {
        return delStatus;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getScreenId() {
        return screenId;
    }

    public int getSdkId() {
        return sdkId;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getZipMd5() {
        return zipMd5;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    public void setBinMd5(String binMd5) {
        this.binMd5 = binMd5;
    }

    public void setBinUrl(String binUrl) {
        this.binUrl = binUrl;
    }

    public void setChipId(int chipId) {
        this.chipId = chipId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setData(String data) {
        this.data = data;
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

    public void setScreenId(int screenId) {
        this.screenId = screenId;
    }

    public void setSdkId(int sdkId) {
        this.sdkId = sdkId;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setZipMd5(String zipMd5) {
        this.zipMd5 = zipMd5;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }
}
