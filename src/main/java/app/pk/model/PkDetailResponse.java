/*
 * Carries the detail of a PK record: the server's data string is decoded by getData2 into one
 * PkDetail object through the inherited parseStringByData and Gson. PkDetail aggregates counts and
 * scores with two nested lists, PkRecord entries and PKPlayer entries, which Gson fills in the
 * same decoding pass. The parseData field is independent storage. getData2 neither reads nor
 * writes it, so a caller wanting to keep the result has to store it with setParseData. Every
 * getData2 call reparses the string and builds new objects.
 */
package app.pk.model;

import app.net.response.BaseResponse;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;
import java.util.List;

/**
 * 查询PK记录详情
 */

public class PkDetailResponse extends BaseResponse implements Serializable{

    public String data;
    /**
     * getData2 does not fill this; it holds only what a caller assigns.
     */
    public PkDetail parseData;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Decodes a single object, so a plain Class is enough and no TypeToken is needed. A
     * JsonSyntaxException is printed and turned into null, so callers must check for null before
     * reading the detail.
     */
    public PkDetail getData2() {
        try {
            return new Gson().fromJson(parseStringByData(data), PkDetail.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    public PkDetail getParseData() {
        return parseData;
    }

    public void setParseData(PkDetail parseData) {
        this.parseData = parseData;
    }

    /**
     * PK记录详情实体类
     */
    public static class PkDetail implements Serializable{

        public int boxNums;
        /**
         * Elements are declared as Object, so Gson builds them without a target type: a JSON
         * object becomes a map and a JSON number becomes a Double, and callers must cast
         * accordingly.
         */
        public List<Object> boxes;
        public int count;
        public long createTime;
        public int delStatus;
        public int id;
        public int likeNums;
        /**
         * Filled from a nested JSON array by the same decode; null when the payload omits the key.
         */
        public List<PkRecord> pkRecords;
        public List<PKPlayer> pkWebUser;
        public int score;
        /**
         * Kept as a String exactly as sent, unlike the numeric totals beside it, so no numeric
         * conversion is applied to it.
         */
        public String totalKeys;
        public int totalScore;
        public long updateTime;
        public int userId;
        public int webId;
        public int winNums;

        public int getBoxNums() {
            return boxNums;
        }

        public List<Object> getBoxes() {
            return boxes;
        }

        public int getCount() {
            return count;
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

        public int getLikeNums() {
            return likeNums;
        }

        public List<PkRecord> getPkRecords() {
            return pkRecords;
        }

        public List<PKPlayer> getPkWebUser() {
            return pkWebUser;
        }

        public int getScore() {
            return score;
        }

        public String getTotalKeys() {
            return totalKeys;
        }

        public int getTotalScore() {
            return totalScore;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public int getUserId() {
            return userId;
        }

        public int getWebId() {
            return webId;
        }

        public int getWinNums() {
            return winNums;
        }

        public void setBoxNums(int boxNums) {
            this.boxNums = boxNums;
        }

        public void setBoxes(List<Object> boxes) {
            this.boxes = boxes;
        }

        public void setCount(int count) {
            this.count = count;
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

        public void setLikeNums(int likeNums) {
            this.likeNums = likeNums;
        }

        public void setPkRecords(List<PkRecord> pkRecords) {
            this.pkRecords = pkRecords;
        }

        public void setPkWebUser(List<PKPlayer> pkWebUser) {
            this.pkWebUser = pkWebUser;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public void setTotalKeys(String totalKeys) {
            this.totalKeys = totalKeys;
        }

        public void setTotalScore(int totalScore) {
            this.totalScore = totalScore;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public void setWebId(int webId) {
            this.webId = webId;
        }

        public void setWinNums(int winNums) {
            this.winNums = winNums;
        }
    }

}
