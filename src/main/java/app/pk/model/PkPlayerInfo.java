package app.pk.model;

import java.io.Serializable;

/**
 * A player as a PK room's pkData text holds it (keyed by web id); PkRoom.getMapByPKData copies it
 * into a PKPlayer.
 */
public class PkPlayerInfo implements Serializable {
    /**
     * Same fields as PKPlayer; a field added here reaches PKPlayer only if getMapByPKData copies
     * it too.
     */
    public float data;
    public String headUrl;
    public String name;
    public long startTime;
    public String userId;

    public float getData() {
        return data;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getName() {
        return name;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getUserId() {
        return userId;
    }
}
