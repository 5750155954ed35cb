/*
 * Stores one stretch of a single sleep state as a mutable bean: a row id, the owning night's id,
 * start and end minutes, an int status and three bookkeeping times. The full constructor fills
 * every field. The short one sets only the link, the two minutes and the status, leaving
 * sleepSegId null and the bookkeeping times at 0.
 */
package app.db.entity;

/**
 * A stretch of one sleep state (table ht_sleep_segment, see SleepSegmentDao), belonging to the
 * SleepRecord whose id is sleepId. Start and end are minutes of the day.
 */
public class SleepSegment {

    private Long sleepSegId;
    /**
     * Boxed, so the setter and the full constructor accept null. The short constructor takes a
     * primitive long, so it always yields a non-null link.
     */
    private Long sleepId;
    /**
     * Uses the same minute-of-day scale as SleepRecord: a segment from 02:10 to 02:40 has
     * startTime 130 and endTime 160 and lasts 30 minutes.
     */
    private int startTime;
    private int endTime;
    /**
     * An int whose values this class does not define.
     */
    private int sleepStatus;
    private long createTime;
    private long updateTime;
    private long uploadTime;

    public SleepSegment(Long sleepSegId, Long sleepId, int startTime, int endTime, int sleepStatus,
            long createTime, long updateTime, long uploadTime) {
        this.sleepSegId = sleepSegId;
        this.sleepId = sleepId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.sleepStatus = sleepStatus;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.uploadTime = uploadTime;
    }

    public SleepSegment() {
    }

    public SleepSegment(long sleepId, int startTime, int endTime, int sleepStatus) {
        this.sleepId = sleepId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.sleepStatus = sleepStatus;
    }

    public Long getSleepSegId() {
        return this.sleepSegId;
    }

    public void setSleepSegId(Long sleepSegId) {
        this.sleepSegId = sleepSegId;
    }

    public Long getSleepId() {
        return this.sleepId;
    }

    public void setSleepId(Long sleepId) {
        this.sleepId = sleepId;
    }

    public int getStartTime() {
        return this.startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return this.endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getSleepStatus() {
        return this.sleepStatus;
    }

    public void setSleepStatus(int sleepStatus) {
        this.sleepStatus = sleepStatus;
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

    public long getUploadTime() {
        return this.uploadTime;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }
}
