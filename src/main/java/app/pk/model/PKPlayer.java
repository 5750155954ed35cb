package app.pk.model;

import java.io.Serializable;

/**
 * One player of a PK: its web id, name, avatar, its value in the match (steps, distance or
 * calories) and the match's start time.
 */
public class PKPlayer implements Serializable {
    /**
     * Float, so one field can hold steps, distance or calories.
     */
    public float data;
    public String headUrl;
    public String name;
    public long startTime;
    /**
     * Web id as text; PkPlayerInfo carries the same fields and is copied into this one.
     */
    public String userId;

    public float getData() {
        return data;
    }

    public void setData(float data) {
        this.data = data;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
