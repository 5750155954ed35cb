/*
 * Holds one PK match record as a plain serializable bean. It appears as an element of PkDetail's
 * record list and is filled field by field by Gson when that detail is decoded.
 */
package app.pk.model;

import java.io.Serializable;

/**
 * pk记录
 */

public class PkRecord implements Serializable {
    public int gameType;
    public int personNums;
    public int pkType;
    public long startTime;
    /**
     * Primitive boolean, so a record whose JSON omits this key reads as false.
     */
    public boolean win;

    public int getGameType() {
        return gameType;
    }

    public int getPersonNums() {
        return personNums;
    }

    public int getPkType() {
        return pkType;
    }

    public long getStartTime() {
        return startTime;
    }

    public boolean isWin() {
        return win;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public void setPersonNums(int personNums) {
        this.personNums = personNums;
    }

    public void setPkType(int pkType) {
        this.pkType = pkType;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setWin(boolean win) {
        this.win = win;
    }
}
