package app.watch.core.band.ht.model;

/** The user's place in one game's ranking and its trend, as shown on the watch. */
public class GameRankItem {
    /**
     * Plain holder; nothing here limits the rank or trend values. They go to the watch as they are
     * set.
     */
    private int gameType;
    private int rank;
    private int trend;

    public int getGameType() {
        return gameType;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getTrend() {
        return trend;
    }

    public void setTrend(int trend) {
        this.trend = trend;
    }
}
