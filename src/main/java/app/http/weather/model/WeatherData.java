package app.http.weather.model;

import java.io.Serializable;
import java.util.List;

/**
 * The forecast of one place: the city and one entry a day (WeatherManager turns them into
 * WeatherEntity rows for the watch).
 */
public class WeatherData implements Serializable {
    public City city;
    /**
     * Java serialization of this object also needs the list's implementation to be Serializable.
     * The nested element classes are.
     */
    public List<WeatherForecast2> forecast;

    public City getCity() {
        return city;
    }

    public List<WeatherForecast2> getForecast() {
        return forecast;
    }

    /** The place the forecast is for; cnty is its country. */
    public static class City implements Serializable {
        public String name;
        public String cityId;
        public String cnty;

        public String getName() {
            return name;
        }

        public String getCityId() {
            return cityId;
        }

        public String getCnty() {
            return cnty;
        }
    }

    /** One day: the date (yyyy-MM-dd), the day's icon code, temperatures and pressure, as text. */
    public static class WeatherForecast2 implements Serializable {
        public String fxDate;
        public String iconDay;
        /**
         * Temperatures are text. Compared as strings, "9" sorts after "10", so parse them to
         * numbers before comparing or doing arithmetic.
         */
        public String tempMax;
        public String tempMin;
        public String pressure;

        public String getFxDate() {
            return fxDate;
        }

        public String getIconDay() {
            return iconDay;
        }

        public String getTempMax() {
            return tempMax;
        }

        public String getTempMin() {
            return tempMin;
        }

        public String getPressure() {
            return pressure;
        }
    }
}
