// Stand-in for the wristband SDK (com.garmetor.wristband2), which cannot be had here: only the members this app calls.
package com.garmetor.wristband2.bean;

/**
 * One game slot of the watch: the game it holds, the bin flag that addresses it in a skin transfer,
 * and the number of the skin now installed.
 */
public class GameSpace {
    private int gameType;
    private final byte binFlag;
    private int skinNum;

    public GameSpace(int gameType, byte binFlag, int skinNum) {
        this.gameType = gameType;
        this.binFlag = binFlag;
        this.skinNum = skinNum;
    }

    public int getGameType() {
        return gameType;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public byte getBinFlag() {
        return binFlag;
    }

    public int getSkinNum() {
        return skinNum;
    }

    public void setSkinNum(int skinNum) {
        this.skinNum = skinNum;
    }
}
