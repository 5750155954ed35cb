/*
 * Holds one played game: user, device, a date string, game type, score, level, duration, an upload
 * id and two timestamps. Objects come from the full constructor or the no-argument one filled
 * through setters, and no method checks any value.
 */
package app.db.entity;

/**
 * One game played on the watch (table ht_game_score). createTime is when it was played;
 * uploadId stays 0 until the score has been uploaded.
 */
public class GameRecord {

    /**
     * Boxed Long; null on an object from the no-argument constructor until setId is called.
     */
    private Long id;
    private String userId;
    private String deviceId;
    /**
     * Free text beside the long times; nothing here checks that it matches createTime.
     */
    private String date;
    private int type;
    private int score;
    private int level;
    private int duration;
    /**
     * A primitive int starting at 0; any other value comes only from the constructor or
     * setUploadId.
     */
    private int uploadId;
    private long createTime;
    private long updateTime;

    /**
     * Copies all eleven values unchanged, so a row read back keeps its original times and upload
     * id.
     */
    public GameRecord(Long id, String userId, String deviceId, String date, int type, int score, int level,
            int duration, int uploadId, long createTime, long updateTime) {
        this.id = id;
        this.userId = userId;
        this.deviceId = deviceId;
        this.date = date;
        this.type = type;
        this.score = score;
        this.level = level;
        this.duration = duration;
        this.uploadId = uploadId;
        this.createTime = createTime;
        this.updateTime = updateTime;
    }

    /**
     * Leaves strings and id null and every number at 0.
     */
    public GameRecord() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDate() {
        return this.date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getScore() {
        return this.score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getLevel() {
        return this.level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getDuration() {
        return this.duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getUploadId() {
        return this.uploadId;
    }

    public void setUploadId(int uploadId) {
        // Accepts any int, including 0, without touching updateTime.
        this.uploadId = uploadId;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
