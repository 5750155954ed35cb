package app.http.weather.model;

import app.net.response.BaseResponse;

import java.io.Serializable;

/**
 * Reply of weather/forecastV7; data is the JSON text of a WeatherData.
 */
public class WeatherResponse extends BaseResponse implements Serializable {
    /**
     * JSON text, not an object: parse it again to get the WeatherData.
     */
    public String data;

    public String getData() {
        return data;
    }
}
