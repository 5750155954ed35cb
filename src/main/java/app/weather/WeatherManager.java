/*
 * Turns a device location into stored weather forecasts. requestLocation hands the main-thread
 * messageHandler to LocationFetcher, and a code-3 message carries the "longitude,latitude" string
 * to fetchWeather. fetchWeather calls WeatherApi, parses the JSON data into WeatherData and builds
 * one WeatherEntity per forecast day. It saves the list, refresh time, city id and country through
 * PrefsUtils. Afterwards it asks the watch to sync weather when isDeviceTypeTwo is true.
 */
package app.weather;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import app.device.WatchController;
import app.http.HttpRequester;
import app.http.weather.WeatherApi;
import app.http.weather.model.WeatherData;
import app.http.weather.model.WeatherResponse;
import app.log.AppLogger;
import app.log.LogCategory;
import app.util.DateUtils;
import app.util.StringUtils;
import app.util2.PrefsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc:天气管理类，封装天气的网络请求与定位
 */

public class WeatherManager {

    public static WeatherManager instance;


    /**
     * Creates the shared instance on first use and returns the same one afterwards.
     */
    public static WeatherManager getInstance() {
        if (instance == null) {
            instance = new WeatherManager();
        }
        return instance;
    }

    public void requestLocation() {
        LocationFetcher.getInstance(messageHandler).startLocating();
    }

    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Only code 3 is acted on; LocationFetcher's timeout code -101 and any other message
            // are ignored.
            if (msg.what == 3) {
                String coordinates = (String) msg.obj;
                fetchWeather(coordinates);
            }
        }
    };

    // 参数为"经度,纬度"形式的坐标字符串
    public void fetchWeather(String cityId) {
        // Despite its name, the parameter is the coordinate string; an empty value returns before
        // any request.
        if (StringUtils.isEmpty(cityId)) {
            return;
        }
        // Part 0 is longitude, part 1 latitude; a string without a comma or with non-numeric parts
        // throws out of this method, outside the try below.
        String[] building_str = cityId.split(",");
        AppLogger.getInstance().log(LogCategory.WEATHER,"weather", " getWeatherByCityId " + cityId);
        new WeatherApi().getWeatherByLocation(Double.parseDouble(building_str[0]), Double.parseDouble(building_str[1]), new HttpRequester.ResultCallback() {

            @Override
            public <T> void onSuccess(T result) {
                try {

                    WeatherResponse response = (WeatherResponse) result;
                    if (response == null) {
                        return;
                    }
                    AppLogger.getInstance().log(LogCategory.WEATHER,"weather Data ", response.getData());

                    Gson gson = new Gson();
                    WeatherData weatherData = gson.fromJson(response.getData(), WeatherData.class);
                    String cityName = weatherData.getCity().getName();
                    String cityId = weatherData.getCity().getCityId();
                    // The country is written only when present, so otherwise a previously saved
                    // value stays.
                    if (!StringUtils.isEmpty(weatherData.getCity().getCnty())) {
                        String cnty = weatherData.getCity().getCnty();
                        PrefsUtils.putString2(HitFitApplication.getInstance(), "SAVE_COUNTRY", cnty);

                    }
                    storeCityId(cityId);

                    List<WeatherEntity> weatherArray = new ArrayList<>();

                    for (int i = 0; i < weatherData.getForecast().size(); i++) {
                        WeatherData.WeatherForecast2 forecast = weatherData.getForecast().get(i);
                        String code = forecast.getIconDay();
                        String fxDate = forecast.getFxDate();
                        String tempMax = forecast.getTempMax();
                        String tempMin = forecast.getTempMin();
                        // Appending "00" scales the pressure by 100, e.g. "1013" becomes 101300.
                        String press = forecast.getPressure() + "00";

                        // Current temperature is the truncated midpoint: max 30 and min 22 give
                        // 26.
                        int k = ((Integer.parseInt(tempMax) + Integer.parseInt(tempMin))) / 2;
                        WeatherEntity weatherEntity = new WeatherEntity(cityId, cityName, Integer.parseInt(code), Integer.parseInt(tempMax), Integer.parseInt(tempMin), k, Integer.parseInt(press), Integer.parseInt(DateUtils.getWeekOfDate(fxDate, HitFitApplication.getInstance())), fxDate);
                        weatherArray.add(weatherEntity);
                    }
                    // Saving happens only after the whole loop, so a parse error in any forecast
                    // day jumps to the catch. In that case no forecast list or refresh time is
                    // saved, though storeCityId has already run.
                    if (weatherArray.size() > 0) {

                        // 更新存储
                        PrefsUtils.putObject(HitFitApplication.getInstance(), "WEATHER_DATA", weatherArray);
                        //保存刷新时间
                        PrefsUtils.putLong2(HitFitApplication.getInstance(), "WEATHER_TIME", System.currentTimeMillis());
                        PrefsUtils.putString2(HitFitApplication.getInstance(), "WEATHER_TIME_CITY_ID", cityId);

                        if (WatchController.getInstance().isDeviceTypeTwo()) {
                            //可以同步一次当前所选城市的天气
                            WatchController.getInstance().syncWeatherData();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public <T> void onError(T code) {
                // Failures are only logged; nothing is retried and stored weather stays as it was.
                Log.d("TAG", "onFail: ");
            }

        });

    }

    /**
     * Writes only when the id differs from the saved one, with an empty string as the default when
     * none is saved.
     */
    public final void storeCityId(String cityId) {//把CITY ID保存起来
        if (!PrefsUtils.getString2(HitFitApplication.getInstance(), "WEATHER_TIME_CITY_ID", "").equals(cityId)) {//缓存中的cityId不等于要存的CityID时才保存

            PrefsUtils.putString2(HitFitApplication.getInstance(), "WEATHER_TIME_CITY_ID", cityId);

        }
    }
}
