/*
 * Holds one forecast day, filled value by value through setters. Temperatures are whole degrees in
 * int fields, so a caller with fractional readings has to round them before setting.
 */
package app.watch.core.model.bean;

/**
 * One day of the cached forecast as sent to the watch: temperatures in degrees Celsius, the
 * forecast service's weather code, the date ("yyyy-MM-dd") and the city.
 */
public class WeatherBean {
    private String city;
    private String cityId;
    private String date;
    private int maxTemp;
    private int minTemp;
    private int nowTemp;
    private int press;
    /**
     * The service's code, not the watch's icon: WeatherCodeMap.getCodeMap() turns it into an icon
     * value, e.g. 305 gives LIGHT_RAIN (5).
     */
    private int weatherCode;
    private int week;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getMaxTemp() {
        return maxTemp;
    }

    public void setMaxTemp(int maxTemp) {
        this.maxTemp = maxTemp;
    }

    public int getMinTemp() {
        return minTemp;
    }

    public void setMinTemp(int minTemp) {
        this.minTemp = minTemp;
    }

    public int getNowTemp() {
        return nowTemp;
    }

    public void setNowTemp(int nowTemp) {
        this.nowTemp = nowTemp;
    }

    public void setPress(int press) {
        this.press = press;
    }

    public int getWeatherCode() {
        return weatherCode;
    }

    public void setWeatherCode(int weatherCode) {
        this.weatherCode = weatherCode;
    }

    public void setWeek(int week) {
        this.week = week;
    }
}
