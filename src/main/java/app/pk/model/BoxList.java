/*
 * Carries a server response whose data field holds, as a string, the list of prop items needed to
 * query a room, and turns it into BoxItem objects on request. The raw data string is kept as
 * received. getData2 runs it through the inherited parseStringByData and then Gson, building a new
 * list on every call. BoxItem is a plain serializable holder whose public fields Gson fills by
 * name.
 */
package app.pk.model;

import app.net.response.BaseResponse;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

/**
 * 查询房间需要的道具列表
 */

public class BoxList extends BaseResponse implements Serializable {

    /**
     * 查询房间需要的道具列表实体类
     */
    public static class BoxItem implements Serializable{
        public int boxId;
        public long createTime;
        public int delStatus;
        public int id;
        public String keysName;
        public int nums;
        public String picUrl;
        public int probability;
        public int type;
        public long updateTime;

        public int getBoxId() {
            return boxId;
        }

        public long getCreateTime() {
            return createTime;
        }

        public int getDelStatus() {
            return delStatus;
        }

        public int getId() {
            return id;
        }

        public String getKeysName() {
            return keysName;
        }

        public int getNums() {
            return nums;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public int getProbability() {
            return probability;
        }

        public int getType() {
            return type;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setBoxId(int boxId) {
            this.boxId = boxId;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setDelStatus(int delStatus) {
            this.delStatus = delStatus;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setKeysName(String keysName) {
            this.keysName = keysName;
        }

        public void setNums(int nums) {
            this.nums = nums;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public void setProbability(int probability) {
            this.probability = probability;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }
    }

    /**
     * Raw payload as received. It is only decoded when getData2 is called, and nothing here caches
     * the decoded result.
     */
    public String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Decodes data into a List of BoxItem through a TypeToken, since a generic list type cannot be
     * passed as a plain class. Only JsonSyntaxException is caught: its stack trace is printed and
     * null is returned, so callers must treat null as a failed parse, distinct from an empty list.
     * Each call reparses the string and returns a fresh list.
     */
    public List<BoxItem> getData2() {
        try {
            return new Gson().fromJson(parseStringByData(data), new TypeToken<List<BoxItem>>() {}.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

}
