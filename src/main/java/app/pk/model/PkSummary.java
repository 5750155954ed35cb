/*
 * Plain serializable bean with five int fields summarising one PK session: its game and PK types,
 * its pkId, a field sn and the owning user id. Every field defaults to 0 until set.
 */
package app.pk.model;

import java.io.Serializable;

/**
 * pk简要信息
 */

public class PkSummary implements Serializable{
    public int gameType;
    public int pkId;
    public int pkType;
    public int sn;
    public int userId;

    public int getGameType() {
        return gameType;
    }

    public int getPkId() {
        return pkId;
    }

    public int getPkType() {
        return pkType;
    }

    public int getSn() {
        return sn;
    }

    public int getUserId() {
        return userId;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public void setPkId(int pkId) {
        this.pkId = pkId;
    }

    public void setPkType(int pkType) {
        this.pkType = pkType;
    }

    public void setSn(int sn) {
        this.sn = sn;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

}
