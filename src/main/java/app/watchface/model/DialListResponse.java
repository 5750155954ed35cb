/*
 * Typed reply for DialAIApi.uploadHardwareInfo: a list of WatchfaceInfo entries. Each entry
 * describes one watch face: its bin file URL, size and version, its images, dial and download
 * counts, and the lcd and toolVersion values also named in the upload. Unlike the other response
 * classes here, data is already typed as a list, so there is no raw-text parse step and no
 * getData2.
 */
package app.watchface.model;

import app.net.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class DialListResponse extends BaseResponse implements Serializable {
    /**
     * Stays null if never set, so a missing list and an empty list are different cases for
     * callers.
     */
    public List<WatchfaceInfo> data;

    public List<WatchfaceInfo> getData() {
        return data;
    }

    public void setData(List<WatchfaceInfo> data) {
        this.data = data;
    }

    /**
     * Declared static, so instances stand alone without an enclosing DialListResponse and can be
     * built and serialized on their own.
     */
    public static class WatchfaceInfo implements Serializable {
        public int binSize;
        public String binUrl;
        public int binVersion;
        public String createTime;
        /**
         * creatorId, downloadCount, createTime and type are text, not numbers; parse them before
         * comparing or sorting, since "10" sorts before "9" as text.
         */
        public String creatorId;
        public String customer;
        public String deviceImgUrl;
        public int dialNum;
        public String downloadCount;

        /**
         * This is an int flag, not a boolean, and nothing here maps its values.
         */
        public int hasComponent;    // 是否有组件
        public int id;
        public String imgUrl;
        /**
         * lcd and toolVersion share their names with two of the uploaded parts, so a caller can
         * match returned entries against what was sent.
         */
        public int lcd;
        public String name;
        public String previewImgUrl;
        public String toolVersion;
        public String type;

        /**
         * The accessors are plain pass-throughs to the public fields, with no copying or checks.
         */
        public int getBinSize() {
            return binSize;
        }

        public String getBinUrl() {
            return binUrl;
        }

        public int getBinVersion() {
            return binVersion;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getCreatorId() {
            return creatorId;
        }

        public String getCustomer() {
            return customer;
        }

        public String getDeviceImgUrl() {
            return deviceImgUrl;
        }

        public int getDialNum() {
            return dialNum;
        }

        public String getDownloadCount() {
            return downloadCount;
        }

        public int getHasComponent() {
            return hasComponent;
        }

        public int getId() {
            return id;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public int getLcd() {
            return lcd;
        }

        public String getName() {
            return name;
        }

        public String getPreviewImgUrl() {
            return previewImgUrl;
        }

        public String getToolVersion() {
            return toolVersion;
        }

        public String getType() {
            return type;
        }

        public void setBinSize(int binSize) {
            this.binSize = binSize;
        }

        public void setBinUrl(String binUrl) {
            this.binUrl = binUrl;
        }

        public void setBinVersion(int binVersion) {
            this.binVersion = binVersion;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setCreatorId(String creatorId) {
            this.creatorId = creatorId;
        }

        public void setCustomer(String customer) {
            this.customer = customer;
        }

        public void setDeviceImgUrl(String deviceImgUrl) {
            this.deviceImgUrl = deviceImgUrl;
        }

        public void setDialNum(int dialNum) {
            this.dialNum = dialNum;
        }

        public void setDownloadCount(String downloadCount) {
            this.downloadCount = downloadCount;
        }

        public void setHasComponent(int hasComponent) {
            this.hasComponent = hasComponent;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setLcd(int lcd) {
            this.lcd = lcd;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPreviewImgUrl(String previewImgUrl) {
            this.previewImgUrl = previewImgUrl;
        }

        public void setToolVersion(String toolVersion) {
            this.toolVersion = toolVersion;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
