package app.model.user;

import java.util.Calendar;

import app.watch.core.model.bean.DayActivityData;

/**
 * The profile the watch is set up with: who wears it (user id, body, birth date, goal, units) and
 * which watch it is (its address and advertised name). AppSession holds the current one; the watch
 * IO reads it at connect and the parsers stamp each record with its user id and device address.
 */
public class UserProfile {
    /**
     * Null until set; the parsers copy it onto each record.
     */
    private String userId;
    private String deviceAddress;
    private String deviceName;
    /** cm */
    private float height;
    /** kg */
    private float weight;
    /** 1 male. Nothing sets it: male, as the watch is told at connect. */
    private int gender = 1;
    private int birthYear;
    private int birthMonth;
    private int birthDay;
    /**
     * The day's goal of steps, distance and calories; null until set.
     */
    private DayActivityData dayGoal;
    private int tempUnit;
    private int metricUnit;
    /** 0 for 24 hours, 1 for 12 hours. */
    private int timeFormat;
    /** 0 left hand, 1 right hand. */
    private int handSide;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public int getGender() {
        return gender;
    }

    public int getBirthYear() {
        return birthYear;
    }

    public void setBirthYear(int birthYear) {
        this.birthYear = birthYear;
    }

    public void setBirthMonth(int birthMonth) {
        this.birthMonth = birthMonth;
    }

    public void setBirthDay(int birthDay) {
        this.birthDay = birthDay;
    }

    /** Full years since the birth date, today. */
    public int getAge() {
        // Reads the device's current date in its default time zone, so the result can change at
        // midnight.
        Calendar today = Calendar.getInstance();
        int age = today.get(Calendar.YEAR) - birthYear;
        // Calendar.MONTH runs 0 to 11, while birthMonth is compared as 1 to 12, hence the + 1.
        int month = today.get(Calendar.MONTH) + 1;
        // The birthday is not reached yet this year, so one year less. Example: born month 6, day
        // 15 of year Y; on month 6, day 14 of year Y + 30 the age is 29, and from day 15 on it is
        // 30.
        if (month < birthMonth || (month == birthMonth && today.get(Calendar.DAY_OF_MONTH) < birthDay)) {
            age--;
        }
        return age;
    }

    public void setDayGoal(DayActivityData dayGoal) {
        this.dayGoal = dayGoal;
    }

    public void setTempUnit(int tempUnit) {
        this.tempUnit = tempUnit;
    }

    public void setMetricUnit(int metricUnit) {
        this.metricUnit = metricUnit;
    }

    public void setTimeFormat(int timeFormat) {
        this.timeFormat = timeFormat;
    }

    public void setHandSide(int handSide) {
        this.handSide = handSide;
    }
}
