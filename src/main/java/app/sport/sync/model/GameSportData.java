package app.sport.sync.model;

import java.io.Serializable;

/**
 * One game score as sent to data/game/set and returned by it (the reply's id is the server's id
 * of the record).
 */
public class GameSportData implements Serializable {
    /**
     * Sent as is; nothing here checks its format.
     */
    public String date;
    /**
     * The server's id of the record, taken from the reply; stays 0 unless set.
     */
    public long id;
    public int type;
    /** The player's web id. */
    public String userId;
    /** The score. */
    public int val;

    public void setDate(String date) {
        this.date = date;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVal(int val) {
        this.val = val;
    }
}
