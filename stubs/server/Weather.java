// Stand-in for the app's cloud weather API, which cannot be had here: a seven-day forecast worked out from the
// place and the date alone.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Locale;

/**
 * weather/forecastV7?lon&amp;lat. There is no weather to be had here, so the forecast is a plain function of the
 * coordinates and the day: warmer towards the equator and in the local summer, with the sky picked from the
 * place and date. The city is named by its coordinates, and its id is "lon,lat" (as the app asks with).
 */
final class Weather {
    /** Day icons in the forecast service's numbering: sunny, cloudy, overcast, light rain. */
    private static final String[] ICONS = {"100", "101", "104", "305"};

    private final CloudServer server;

    Weather(CloudServer server) {
        this.server = server;
    }

    JsonObject forecast(Req r) {
        double lon = Double.parseDouble(r.query.getOrDefault("lon", "0"));
        double lat = Double.parseDouble(r.query.getOrDefault("lat", "0"));
        JsonObject city = new JsonObject();
        city.addProperty("name", String.format(Locale.ROOT, "%.2f°%s %.2f°%s",
                Math.abs(lat), lat >= 0 ? "N" : "S", Math.abs(lon), lon >= 0 ? "E" : "W"));
        city.addProperty("cityId", String.format(Locale.ROOT, "%.2f,%.2f", lon, lat));
        city.addProperty("cnty", "");
        JsonArray days = new JsonArray();
        LocalDate today = server.records.today();
        for (int i = 0; i < 7; i++) {
            LocalDate day = today.plusDays(i);
            // +1 at the hemisphere's midsummer, -1 at its midwinter.
            double season = Math.cos(2 * Math.PI * (day.getDayOfYear() - 196) / 365.0) * (lat >= 0 ? 1 : -1);
            long max = Math.round(30 - 0.45 * Math.abs(lat) + 12 * season * Math.abs(lat) / 90) + Math.floorMod(i + (long) lon, 3);
            long min = max - 6 - Math.floorMod((long) Math.abs(lat), 4);
            int sky = Math.floorMod((int) Math.round(lon * 10) * 31 + (int) Math.round(lat * 10) * 17 + (int) day.toEpochDay(), ICONS.length);
            JsonObject f = new JsonObject();
            f.addProperty("fxDate", day.toString());
            f.addProperty("iconDay", ICONS[sky]);
            f.addProperty("tempMax", String.valueOf(max));
            f.addProperty("tempMin", String.valueOf(min));
            f.addProperty("pressure", String.valueOf(1013 - Math.floorMod((int) (Math.abs(lat) * 10) + i * 3, 15)));
            days.add(f);
        }
        JsonObject weather = new JsonObject();
        weather.add("city", city);
        weather.add("forecast", days);
        return CloudServer.okText(weather);
    }
}
