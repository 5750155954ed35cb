/*
 * Mutable serializable record for one dial entry: the location and checksum string of its binary,
 * picture URLs, a raw resource id and path, classification and style ids, and several flags and
 * counters. Nothing in the class relates one field to another or validates a value; each getter
 * returns the stored field and each setter overwrites it. Eight fields are public as well as
 * having accessors, so code may change them directly.
 */
package app.http.api.model;

import java.io.Serializable;

public class DialInfo implements Serializable {
    private String binMd5;
    private String binUrl;
    /**
     * Direct writes to this and the other public fields skip the setters, which behave the same
     * way because they only assign.
     */
    public int bluetoothId;
    public int classifyId;
    private String colour;
    private int count;
    public int dialType;
    /**
     * A byte, so setFlag callers holding an int must cast, and values outside -128 to 127 wrap,
     * e.g. (byte) 200 becomes -56.
     */
    public byte flag;
    public int history;
    private int id;
    /**
     * The accessors for isAI and isDiy drop the is prefix (isAI(), setAI), while a field-based
     * JSON mapping such as Gson's would use the field names isAI and isDiy as keys.
     */
    private boolean isAI;
    private boolean isDiy;
    private String name;
    private String originalPic;
    private String picUrl;
    private String picUrl2;
    /**
     * rawable and rawablePath are stored separately; nothing here keeps them consistent or chooses
     * between them.
     */
    private int rawable;
    private String rawablePath;
    public int styleId;
    public int tagType;
    /**
     * A long, so it holds values past Integer.MAX_VALUE; no unit or time zone is applied here.
     */
    public long time;
    private String volume;

    public String getBinMd5() {
        return this.binMd5;
    }

    public String getBinUrl() {
        return this.binUrl;
    }

    public int getBluetoothId() {
        return this.bluetoothId;
    }

    public int getClassifyId() {
        return this.classifyId;
    }

    public String getColour() {
        return this.colour;
    }

    public int getCount() {
        return this.count;
    }

    public int getDialType() {
        return this.dialType;
    }

    public byte getFlag() {
        return this.flag;
    }

    public int getHistory() {
        return this.history;
    }

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getOriginalPic() {
        return this.originalPic;
    }

    public String getPicUrl() {
        return this.picUrl;
    }

    public String getPicUrl2() {
        return this.picUrl2;
    }

    public int getRawable() {
        return this.rawable;
    }

    public String getRawablePath() {
        return this.rawablePath;
    }

    public int getStyleId() {
        return this.styleId;
    }

    public int getTagType() {
        return this.tagType;
    }

    public long getTime() {
        return this.time;
    }

    public String getVolume() {
        return this.volume;
    }

    public boolean isAI() {
        return this.isAI;
    }

    public boolean isDiy() {
        return this.isDiy;
    }

    public void setAI(boolean isAI) {
        this.isAI = isAI;
    }

    public void setBinMd5(String binMd5) {
        this.binMd5 = binMd5;
    }

    public void setBinUrl(String binUrl) {
        this.binUrl = binUrl;
    }

    public void setBluetoothId(int bluetoothId) {
        this.bluetoothId = bluetoothId;
    }

    public void setClassifyId(int classifyId) {
        this.classifyId = classifyId;
    }

    public void setColour(String colour) {
        this.colour = colour;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDialType(int dialType) {
        this.dialType = dialType;
    }

    public void setDiy(boolean isDiy) {
        this.isDiy = isDiy;
    }

    public void setFlag(byte flag) {
        this.flag = flag;
    }

    public void setHistory(int history) {
        this.history = history;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOriginalPic(String originalPic) {
        this.originalPic = originalPic;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setPicUrl2(String picUrl2) {
        this.picUrl2 = picUrl2;
    }

    public void setRawable(int rawable) {
        this.rawable = rawable;
    }

    public void setRawablePath(String rawablePath) {
        this.rawablePath = rawablePath;
    }

    public void setStyleId(int styleId) {
        this.styleId = styleId;
    }

    public void setTagType(int tagType) {
        this.tagType = tagType;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }
}
