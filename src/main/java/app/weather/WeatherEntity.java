/*
 * Holds one forecast day as a Serializable value object with public fields and plain getters and
 * setters. WeatherManager builds one per forecast day and stores the list in preferences. In those
 * objects the current temperature is the truncated midpoint of the maximum and minimum. The
 * weekday comes from DateUtils.getWeekOfDate.
 */
package app.weather;

import java.io.Serializable;

public class WeatherEntity implements Serializable {

    public String cityId; //城市ID
    public String city;   //城市名称
    public int weatherCode; //天气 代码
    public int maxTemp;  //最高温度
    public int minTemp; //最低温度
    public int nowTemp; //当前温度
    /**
     * As filled by WeatherManager, the provider's pressure with "00" appended, so 1013 becomes
     * 101300.
     */
    public int press;     //压力
    public int week;   //星期几
    public String date; //日期


    /**
     * Copies each argument to the field of the same name without checking any value.
     */
    public WeatherEntity(String cityId, String city, int weatherCode, int maxTemp, int minTemp, int nowTemp, int press, int week,
                         String date) {
        this.cityId = cityId;
        this.city = city;
        this.weatherCode = weatherCode;
        this.maxTemp = maxTemp;
        this.minTemp = minTemp;
        this.nowTemp = nowTemp;
        this.press = press;
        this.week = week;
        this.date = date;
    }

    /**
     * Leaves strings null and numbers 0 until setters or direct field writes fill them.
     */
    public WeatherEntity() {
    }


    public String getCity() {
        return city;
    }

    public String getCityId() {
        return cityId;
    }

    public String getDate() {
        return date;
    }

    public int getMaxTemp() {
        return maxTemp;
    }

    public int getMinTemp() {
        return minTemp;
    }

    public int getNowTemp() {
        return nowTemp;
    }

    public int getPress() {
        return press;
    }

    public int getWeatherCode() {
        return weatherCode;
    }

    public int getWeek() {
        return week;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setMaxTemp(int maxTemp) {
        this.maxTemp = maxTemp;
    }

    public void setMinTemp(int minTemp) {
        this.minTemp = minTemp;
    }

    public void setNowTemp(int nowTemp) {
        this.nowTemp = nowTemp;
    }

    public void setPress(int press) {
        this.press = press;
    }

    public void setWeatherCode(int weatherCode) {
        this.weatherCode = weatherCode;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    /**
     * Quotes the string fields; a null field prints as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "WeatherEntity{" +
                "cityId='" + cityId + '\'' +
                ", city='" + city + '\'' +
                ", weatherCode=" + weatherCode +
                ", maxTemp=" + maxTemp +
                ", minTemp=" + minTemp +
                ", nowTemp=" + nowTemp +
                ", press=" + press +
                ", week=" + week +
                ", date='" + date + '\'' +
                '}';
    }
}
