package app.device.dfu.model;

import java.util.List;

/**
 * One GNSS packet from the watch (data code 0x1017): its command and control bytes, the minute it
 * starts (year .. min), the sampling frequency, the number of points, its index in the watch's GNSS
 * store, and the points themselves, which are stored as JSON.
 */
public class PacketRecord {
    /**
     * There are no setters and no constructor with arguments. The fields change from their
     * defaults only through reflection.
     */
    private int cmd;
    private int ctrl;
    private int year;
    private int month;
    private int day;
    private int hour;
    private int min;
    private int freq;
    private int num;
    private int index;
    /**
     * Null until something fills it. Its elements are not typed here.
     */
    private List<Object> mGnssMinDataList;

    public int getCmd() {
        return cmd;
    }

    public int getCtrl() {
        return ctrl;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getHour() {
        return hour;
    }

    public int getMin() {
        return min;
    }

    public int getFreq() {
        return freq;
    }

    public int getNum() {
        return num;
    }

    public int getIndex() {
        return index;
    }

    /**
     * The getter name keeps the field's "m" prefix, so renaming either one changes the bean
     * property name.
     */
    public List<Object> getmGnssMinDataList() {
        return mGnssMinDataList;
    }
}
