package app.pay.model;

import java.io.Serializable;

/**
 * A watch face unlocked with PK keys: the item (style id), its classify, the unlock type and the
 * user's web id. The PAY_LIST cache holds a list of these.
 */
public class DialUnlockRequest implements Serializable {
    public int itemId;
    public int type;
    public int classifyId;
    /**
     * The web id is a number here, while PKPlayer and GameSportData keep it as text.
     */
    public int userId;

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setClassifyId(int classifyId) {
        this.classifyId = classifyId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
