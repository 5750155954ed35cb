/*
 * Holds one row of a game-score listing (date, score, type, a web id and a game id), with a getter
 * and setter for each field. No setter checks its input, so nulls and any numbers are kept exactly
 * as given.
 */
package app.data.model;

/**
 * A day's best score of one game type that has not been uploaded yet (DataManager.listGameScores).
 */
public class GameScoreSummary {
    private String date;
    private int score;
    private String webId;
    private int type;
    /**
     * A primitive long, so an object whose id was never set reads 0 rather than null.
     */
    private long gameId;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getWebId() {
        return webId;
    }

    public void setWebId(String webId) {
        this.webId = webId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getGameId() {
        return gameId;
    }

    public void setGameId(long gameId) {
        this.gameId = gameId;
    }
}
