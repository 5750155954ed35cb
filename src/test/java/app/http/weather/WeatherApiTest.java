/*
 * Asks WeatherApi for the forecast at one position and checks the parsed week. The value that
 * WeatherResponse.getData returns is handed to Gson.fromJson and parsed a second time into
 * WeatherData before any field is read.
 */
package app.http.weather;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.http.weather.model.WeatherData;
import app.http.weather.model.WeatherResponse;
import app.util.DateUtils;
import server.CloudServer;
import testing.Cloud;

@RunWith(RobolectricTestRunner.class)
public class WeatherApiTest {
    private CloudServer server;

    @Before
    public void startServer() throws Exception {
        server = Cloud.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aWeekOfForecastComesForThePlaceAsked() throws Exception {
        // as WeatherManager asks with "longitude,latitude"
        Cloud.Reply reply = new Cloud.Reply();
        new WeatherApi().getWeatherByLocation(113.9, 22.5, reply);
        WeatherData weather = new Gson().fromJson(reply.<WeatherResponse>await().getData(), WeatherData.class);
        // The city id joins longitude and latitude with a comma, each with two decimals: 113.9 and
        // 22.5 give 113.90,22.50.
        assertEquals("113.90,22.50", weather.getCity().getCityId());
        assertEquals(7, weather.getForecast().size());
        // The first forecast day must equal today as DateUtils formats it, so the forecast starts
        // from the current date.
        assertEquals(DateUtils.getTodayDate(), weather.getForecast().get(0).getFxDate());
        // The longitude goes out as the lon parameter, written as 113.9 with no padding.
        assertEquals("113.9", server.received("weather/forecastV7").get(0).q("lon"));
    }
}
