/*
 * Builds a secure service for the forecastV7 path. It hands that service's weather call, the
 * callback and WeatherResponse as the reply type to the inherited request method.
 */
package app.http.weather;

import app.http.HttpRequester;
import app.http.weather.model.WeatherResponse;
import app.net.ApiManager;

/*******************************
 * 天气相关API
 ******************************/
public class WeatherApi extends HttpRequester {

    /*********************************
     * 按经纬度获取天气预报
     ********************************/
    public void getWeatherByLocation(double longitude, double latitude, ResultCallback callback) {
        request(callback, WeatherResponse.class,
                ApiManager.getInstance().createSecureService("/weather/forecastV7").getWeather(longitude, latitude));
    }
}
