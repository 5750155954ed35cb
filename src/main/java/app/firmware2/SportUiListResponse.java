/*
 * Models a response carrying an error code, an error message and a list of sport UI entries. Other
 * responses keep data as a raw string and parse it in a getter, but data here is declared as a
 * typed list, so no second parsing step is needed. Each SportUiItem describes one entry with its
 * names, type, creation time, a bin file URL and size, and an icon URL.
 */
package app.firmware2;

import app.net.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class SportUiListResponse extends BaseResponse implements Serializable {
    /**
     * data : [{"createTime":0,"sportUiName":"string","sportUiNameCn":"string","sportUiType":0}]
     * errorCode : 0
     * errorMsg : string
     */

    public int errorCode;
    public String errorMsg;
    /**
     * Stays null until it is set or filled from a response, so an absent list reads as null, not
     * as empty.
     */
    public List<SportUiItem> data;

    public List<SportUiItem> getData() {
        return data;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setData(List<SportUiItem> data) {
        this.data = data;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * A non-static inner class, so creating one in code needs an enclosing response instance.
     * Beyond the four keys in the sample above, it also holds binUrl, binSize and iconUrl.
     */
    public class SportUiItem implements Serializable {
        /**
         * createTime : 0
         * sportUiName : string
         * sportUiNameCn : string
         * sportUiType : 0
         */

        public long createTime;
        public String sportUiName;
        public String sportUiNameCn;
        public String binUrl;
        /**
         * Held as a long, like createTime, so sizes above the int range still fit.
         */
        public long binSize;
        public int sportUiType;
        public String iconUrl;

        public long getBinSize() {
            return binSize;
        }

        public String getBinUrl() {
            return binUrl;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getSportUiName() {
            return sportUiName;
        }

        public String getSportUiNameCn() {
            return sportUiNameCn;
        }

        public int getSportUiType() {
            return sportUiType;
        }

        public void setBinSize(long binSize) {
            this.binSize = binSize;
        }

        public void setBinUrl(String binUrl) {
            this.binUrl = binUrl;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public void setSportUiName(String sportUiName) {
            this.sportUiName = sportUiName;
        }

        public void setSportUiNameCn(String sportUiNameCn) {
            this.sportUiNameCn = sportUiNameCn;
        }

        public void setSportUiType(int sportUiType) {
            this.sportUiType = sportUiType;
        }
    }
}
