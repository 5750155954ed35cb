/*
 * Holds the options of a ranking query: time, sort order, game type, area type, trend and user id,
 * with plain getters and setters. Implementing Serializable lets an instance be written into a
 * Bundle or Intent extra.
 */
package app.rank.model;

import java.io.Serializable;

public class RankFilter implements Serializable {

    // time
    public long time;
    // 排序
    public int sort;
    //  游戏项目 类型
    public int gameType;
    // 排行榜区域 区域类型
    public int areaType;
    /**
     * A plain value stored and returned by the accessors below.
     */
    public int trend;
    public String userId;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getGameType() {
        return gameType;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public int getAreaType() {
        return areaType;
    }

    public void setAreaType(int areaType) {
        this.areaType = areaType;
    }

    public int getTrend() {
        return trend;
    }

    public void setTrend(int trend) {
        this.trend = trend;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
