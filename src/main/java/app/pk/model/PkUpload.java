/*
 * Bean pairing an uploaded local game data string with the user id it belongs to; both are Strings
 * and start null.
 */
package app.pk.model;

import java.io.Serializable;

/**
 *  上传本地游戏数据的实体
 */
public class PkUpload implements Serializable {
    public  String  data;
    public String userId;

    public String getData() {
        return data;
    }

    public String getUserId() {
        return userId;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Wraps both values in quotes, so a null field prints as the text null.
     */
    @Override
    public String toString() {
        return "PKUploadEntity{" +
                "data='" + data + '\'' +
                ", userId='" + userId + '\'' +
                '}';
    }
}
