/*
 * Serializable holder for a PK session's state: a list of TextBundle text entries, a blue and a
 * red integer value and a long start time, all public and also reachable through plain getters and
 * setters.
 */
package app.pk.data;

import java.io.Serializable;
import java.util.List;

public class PkSession implements Serializable {
    public List<TextBundle> list;
    public int blueValue;
    public int redValue;
    public long startTime;

    public int getBlueValue() {
        return blueValue;
    }

    public List<TextBundle> getList() {
        return list;
    }

    public int getRedValue() {
        return redValue;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setBlueValue(int blueValue) {
        this.blueValue = blueValue;
    }

    public void setList(List<TextBundle> list) {
        this.list = list;
    }

    public void setRedValue(int redValue) {
        this.redValue = redValue;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
