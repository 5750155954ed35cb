// Stand-in for the wristband SDK (com.garmetor.wristband2), which cannot be had here: only the members this app calls.
package com.garmetor.wristband2.bean.data;

/** One game played on the watch: game type, level reached, score, duration in seconds. */
public class GameData {
    private final long timeStamp;
    private final int type;
    private final int level;
    private final int score;
    private final int duration;

    public GameData(long timeStamp, int type, int level, int score, int duration) {
        this.timeStamp = timeStamp;
        this.type = type;
        this.level = level;
        this.score = score;
        this.duration = duration;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public int getType() {
        return type;
    }

    public int getLevel() {
        return level;
    }

    public int getScore() {
        return score;
    }

    public int getDuration() {
        return duration;
    }
}
