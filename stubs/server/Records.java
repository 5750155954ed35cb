// Stand-in for the app's cloud API, which cannot be had here: uploaded day and game records, the rank lists and
// the sleep comparison computed from them.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Day records (the app's DaySportData: steps, calorie, distance in metres, sportTime in seconds, sleep
 * durations in minutes, sleep start and end in epoch seconds) are kept one per account and day, a new upload
 * of a day replacing the old one. Game records (GameSportData: type, val, date) are all kept.
 *
 * <p>Rank types of the daily boards: 1 steps, 2 distance, 3 calories. Game boards take the game type and rank
 * each player's best score.
 */
final class Records {
    private final CloudServer server;
    private final Map<String, JsonObject> days = new LinkedHashMap<>();
    private final List<JsonObject> games = new ArrayList<>();
    /** The account id each game record belongs to, in the order of games. */
    private final List<Integer> gameOwners = new ArrayList<>();
    private int nextDayId = 1;
    private int nextGameId = 1;

    Records(CloudServer server) {
        this.server = server;
    }

    /** data/day/set: a JSON array of days; the reply lists them with their server ids. */
    JsonObject daySet(Req r) {
        JsonElement body = r.json();
        if (!body.isJsonArray()) {
            return CloudServer.fail(1001, "a list of days is needed");
        }
        JsonArray stored = new JsonArray();
        for (JsonElement e : body.getAsJsonArray()) {
            JsonObject d = e.getAsJsonObject().deepCopy();
            int userId = d.has("userId") ? d.get("userId").getAsInt() : r.userId();
            LocalDate day = dayOf(d.get("date"));
            if (day == null) {
                continue;
            }
            String key = userId + "|" + day;
            JsonObject old = days.get(key);
            d.addProperty("userId", userId);
            d.addProperty("id", old != null ? old.get("id").getAsInt() : nextDayId++);
            days.put(key, d);
            stored.add(d);
        }
        return CloudServer.okText(stored);
    }

    /**
     * data/game/set: one game score; the reply carries its server id. Its userId may be the web id or the
     * app's local user id (the account name); without either the caller (userId header) owns it.
     */
    JsonObject gameSet(Req r) {
        JsonObject g = r.obj().deepCopy();
        if (!g.has("type") || dayOf(g.get("date")) == null) {
            return CloudServer.fail(1001, "type and date are needed");
        }
        String user = g.has("userId") ? g.get("userId").getAsString() : "";
        Accounts.Account named = server.accounts.find(user);
        int owner = named != null ? named.id : Req.toInt(user, r.userId());
        g.addProperty("id", nextGameId++);
        games.add(g);
        gameOwners.add(owner);
        return CloudServer.okText(g);
    }

    /** rank/get?type&date */
    JsonObject rank(Req r) {
        LocalDate day = dayOf(r.q("date"));
        return rankReply(dayRank(r.qInt("type", 1), day, day, null));
    }

    /** rank/getLocal?type&country&date */
    JsonObject rankLocal(Req r) {
        LocalDate day = dayOf(r.q("date"));
        return rankReply(dayRank(r.qInt("type", 1), day, day, r.q("country")));
    }

    /** rank/getWeek2?type: this week, Monday to today. */
    JsonObject rankWeek(Req r) {
        return rankReply(dayRank(r.qInt("type", 1), monday(), today(), null));
    }

    /** rank/getWeekLocal2?type&country */
    JsonObject rankWeekLocal(Req r) {
        return rankReply(dayRank(r.qInt("type", 1), monday(), today(), r.q("country")));
    }

    /** GameRank/get?type: today's best scores of that game. */
    JsonObject gameRank(Req r) {
        return rankReply(gameRank(r.qInt("type", 0), today(), today(), null));
    }

    /** GameRank/getLocal?type&country */
    JsonObject gameRankLocal(Req r) {
        return rankReply(gameRank(r.qInt("type", 0), today(), today(), r.q("country")));
    }

    /** GameRank/getWeek?type */
    JsonObject gameRankWeek(Req r) {
        return rankReply(gameRank(r.qInt("type", 0), monday(), today(), null));
    }

    /** GameRank/getWeekLocal?type&country */
    JsonObject gameRankWeekLocal(Req r) {
        return rankReply(gameRank(r.qInt("type", 0), monday(), today(), r.q("country")));
    }

    /**
     * analysis/sleep?deepSleep&wakeUp (minutes of deep sleep, minute of the day woken up): the share of the
     * other accounts' uploaded nights with less deep sleep, and the share that woke later. With no nights
     * uploaded by others, a fixed scale stands for them: 0 to 180 deep minutes, waking from 10:00 to 05:00.
     */
    JsonObject sleep(Req r) {
        int deep = r.qInt("deepSleep", 0);
        int wake = r.qInt("wakeUp", 0);
        int less = 0;
        int later = 0;
        int n = 0;
        for (JsonObject d : days.values()) {
            if (d.get("userId").getAsInt() == r.userId() || num(d, "deepSleepTime") <= 0 || num(d, "endTime") <= 0) {
                continue;
            }
            n++;
            less += num(d, "deepSleepTime") < deep ? 2 : num(d, "deepSleepTime") == deep ? 1 : 0;
            int theirWake = Instant.ofEpochSecond((long) num(d, "endTime")).atZone(ZoneId.systemDefault()).toLocalTime().toSecondOfDay() / 60;
            later += theirWake > wake ? 2 : theirWake == wake ? 1 : 0;
        }
        JsonObject stats = new JsonObject();
        if (n > 0) {
            stats.addProperty("deepSleep", clamp(Math.round(less * 50f / n)));
            stats.addProperty("wakeUp", clamp(Math.round(later * 50f / n)));
        } else {
            stats.addProperty("deepSleep", clamp(Math.round(deep * 100f / 180)));
            stats.addProperty("wakeUp", clamp(Math.round((600 - wake) * 100f / 300)));
        }
        return CloudServer.okText(stats);
    }

    /** The account's days in the shape of the app's DayDataItem (date and sleep times in milliseconds). */
    JsonArray dayDataList(int userId) {
        JsonArray list = new JsonArray();
        for (JsonObject d : days.values()) {
            if (d.get("userId").getAsInt() != userId) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("date", millis(dayOf(d.get("date"))));
            item.addProperty("steps", (int) num(d, "steps"));
            item.addProperty("calorie", (float) num(d, "calorie"));
            item.addProperty("distance", (float) num(d, "distance"));
            item.addProperty("sportTime", (int) num(d, "sportTime"));
            item.addProperty("startTime", (long) num(d, "startTime") * 1000);
            item.addProperty("endTime", (long) num(d, "endTime") * 1000);
            item.addProperty("totalTime", (int) num(d, "totalTime"));
            item.addProperty("deepSleepTime", (int) num(d, "deepSleepTime"));
            item.addProperty("lightSleepTime", (int) num(d, "lightSleepTime"));
            item.addProperty("awakeSleepTime", (int) num(d, "awakeSleepTime"));
            list.add(item);
        }
        return list;
    }

    // ---- boards ----

    private Map<Integer, Double> dayRank(int type, LocalDate from, LocalDate to, String country) {
        String field = type == 2 ? "distance" : type == 3 ? "calorie" : "steps";
        Map<Integer, Double> values = new HashMap<>();
        for (JsonObject d : days.values()) {
            LocalDate day = dayOf(d.get("date"));
            if (from != null && !day.isBefore(from) && !day.isAfter(to)) {
                values.merge(d.get("userId").getAsInt(), num(d, field), Double::sum);
            }
        }
        return filter(values, country);
    }

    private Map<Integer, Double> gameRank(int type, LocalDate from, LocalDate to, String country) {
        Map<Integer, Double> values = new HashMap<>();
        for (int i = 0; i < games.size(); i++) {
            JsonObject g = games.get(i);
            LocalDate day = dayOf(g.get("date"));
            if (g.get("type").getAsInt() == type && !day.isBefore(from) && !day.isAfter(to)) {
                values.merge(gameOwners.get(i), num(g, "val"), Math::max);
            }
        }
        return filter(values, country);
    }

    /** Keeps accounts that still exist, have a value and, when a country is asked for, live there. */
    private Map<Integer, Double> filter(Map<Integer, Double> values, String country) {
        values.entrySet().removeIf(e -> {
            Accounts.Account a = server.accounts.get(e.getKey());
            return a == null || e.getValue() <= 0 || (country != null && !country.isEmpty()
                    && !country.equalsIgnoreCase(Accounts.str(a.f, "country", "")));
        });
        return values;
    }

    /** The best 100 as the app's RankUser list, plus the time the list was made. */
    private JsonObject rankReply(Map<Integer, Double> values) {
        List<Map.Entry<Integer, Double>> sorted = new ArrayList<>(values.entrySet());
        sorted.sort(Map.Entry.<Integer, Double>comparingByValue(Comparator.reverseOrder()).thenComparing(Map.Entry.comparingByKey()));
        JsonArray list = new JsonArray();
        for (Map.Entry<Integer, Double> e : sorted.subList(0, Math.min(100, sorted.size()))) {
            Accounts.Account a = server.accounts.get(e.getKey());
            JsonObject u = new JsonObject();
            u.addProperty("userId", a.id);
            u.addProperty("account", a.account());
            u.addProperty("lastName", Accounts.str(a.f, "lastName", ""));
            u.addProperty("headUrl", Accounts.str(a.f, "headUrl", ""));
            u.addProperty("likes", server.pk.likes(a.id));
            u.addProperty("value", e.getValue().floatValue());
            list.add(u);
        }
        JsonObject reply = CloudServer.okText(list);
        reply.addProperty("time", server.now());
        return reply;
    }

    // ---- dates ----

    LocalDate today() {
        return Instant.ofEpochMilli(server.now()).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private LocalDate monday() {
        return today().with(DayOfWeek.MONDAY);
    }

    private static long millis(LocalDate day) {
        return day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** A day given as "yyyy-MM-dd" (also with / or . between, or text starting so), "yyyyMMdd", or epoch milliseconds or seconds. */
    static LocalDate dayOf(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.getAsJsonPrimitive().isNumber() ? dayOf(String.valueOf(e.getAsLong())) : dayOf(e.getAsString());
    }

    static LocalDate dayOf(String s) {
        if (s == null) {
            return null;
        }
        s = s.trim();
        try {
            if (s.matches("\\d{4}[-/.]\\d{2}[-/.]\\d{2}.*")) {
                return LocalDate.of(Integer.parseInt(s.substring(0, 4)), Integer.parseInt(s.substring(5, 7)), Integer.parseInt(s.substring(8, 10)));
            }
            if (s.matches("\\d{8}")) {
                return LocalDate.of(Integer.parseInt(s.substring(0, 4)), Integer.parseInt(s.substring(4, 6)), Integer.parseInt(s.substring(6)));
            }
            long n = Long.parseLong(s);
            return Instant.ofEpochMilli(n > 100_000_000_000L ? n : n * 1000).atZone(ZoneId.systemDefault()).toLocalDate();
        } catch (RuntimeException ex) {
            return null;
        }
    }

    private static double num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    private static int clamp(int percent) {
        return Math.max(1, Math.min(99, percent));
    }
}
