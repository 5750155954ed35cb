// Stand-in for the app's cloud API, which cannot be had here: one-to-one PK matches, their results, boxes and likes.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

/**
 * A PK lasts two hours. start puts the player in a waiting room of its game type (1 steps, 2 distance,
 * 3 calories); the next player asking for the same kind joins it and the match begins. A player still alone
 * when the waiting time it asked for has passed is matched with a level 1 robot, whose value grows at a fixed
 * pace. Players report their value (the gain since the match began) through upload; once the two hours are
 * over the match is settled: the player with the higher, non-zero value wins and gains a point. Five points make
 * a box, which open spends to draw an item (keys) from the box catalogue.
 */
final class Pk {
    static final long DURATION = 2 * 60 * 60 * 1000L;
    private static final int ROBOT = -1;

    /** A player's PK record. */
    static final class Profile {
        final int userId;
        final int id;
        final long createTime;
        int score;
        int totalScore;
        int winNums;
        int count;
        int boxesOpened;
        int roomId;
        int lastRoomId;
        long updateTime;
        final Map<String, Integer> keys = new TreeMap<>();
        final JsonArray records = new JsonArray();

        Profile(int userId, int id, long now) {
            this.userId = userId;
            this.id = id;
            this.createTime = now;
            this.updateTime = now;
        }
    }

    /** A match: 0 waiting for an opponent, 1 running, 2 over. data holds each player's value. */
    static final class Room {
        int id;
        int ownerId;
        int gameType;
        int pkType;
        int status;
        long matchStart;
        long waitMillis;
        long startTime;
        int robotLevel;
        final Map<Integer, Float> data = new LinkedHashMap<>();
    }

    private final CloudServer server;
    private final Map<Integer, Profile> profiles = new HashMap<>();
    private final Map<Integer, Room> rooms = new LinkedHashMap<>();
    private final Map<Integer, Integer> likes = new HashMap<>();
    private final Set<String> likedToday = new HashSet<>();
    private int nextRoomId = 1;
    private int nextProfileId = 1;

    Pk(CloudServer server) {
        this.server = server;
    }

    int likes(int userId) {
        return likes.getOrDefault(userId, 0);
    }

    /** pk/start?time (POST, body PkSummary): joins a waiting room or opens one; the reply is the room. */
    JsonObject start(Req r) {
        JsonObject s = r.obj();
        int userId = s.has("userId") ? s.get("userId").getAsInt() : r.userId();
        int gameType = s.has("gameType") ? s.get("gameType").getAsInt() : 1;
        int pkType = s.has("pkType") ? s.get("pkType").getAsInt() : 1;
        Profile p = profile(userId);
        Room current = rooms.get(p.roomId);
        if (current != null) {
            refresh(current);
            if (current.status != 2) {
                return CloudServer.okText(roomJson(current));
            }
            p.lastRoomId = current.id;
        }
        for (Room w : rooms.values()) {
            refresh(w);
            if (w.status == 0 && w.gameType == gameType && w.pkType == pkType && !w.data.containsKey(userId)) {
                w.data.put(userId, 0f);
                w.status = 1;
                w.startTime = server.now();
                p.roomId = w.id;
                return CloudServer.okText(roomJson(w));
            }
        }
        Room room = new Room();
        room.id = nextRoomId++;
        room.ownerId = userId;
        room.gameType = gameType;
        room.pkType = pkType;
        room.matchStart = server.now();
        room.waitMillis = r.qInt("time", 30) * 1000L;
        room.data.put(userId, 0f);
        rooms.put(room.id, room);
        p.roomId = room.id;
        return CloudServer.okText(roomJson(room));
    }

    /** pk/cancel?userId: leaves the waiting room. */
    JsonObject cancel(Req r) {
        Profile p = profile(r.qInt("userId", r.userId()));
        Room room = rooms.get(p.roomId);
        if (room == null || room.status != 0) {
            return CloudServer.fail(3001, "not waiting for a match");
        }
        rooms.remove(room.id);
        p.roomId = 0;
        return CloudServer.ok();
    }

    /** pk/upload (POST, body PkUpload {data, userId}): the player's value in its running match. */
    JsonObject upload(Req r) {
        JsonObject u = r.obj();
        int userId = u.has("userId") ? Req.toInt(u.get("userId").getAsString(), 0) : r.userId();
        Room room = rooms.get(profile(userId).roomId);
        if (room != null) {
            refresh(room);
        }
        if (room == null || room.status != 1) {
            return CloudServer.fail(3002, "no PK running");
        }
        room.data.put(userId, u.has("data") ? Float.parseFloat(u.get("data").getAsString()) : 0f);
        return CloudServer.ok();
    }

    /** pk/detail?userId: the player's PK record; webId is the running (or not yet settled) match, 0 without one. */
    JsonObject detail(Req r) {
        int userId = r.qInt("userId", r.userId());
        Profile p = profile(userId);
        Room room = rooms.get(p.roomId);
        if (room != null) {
            refresh(room);
        }
        boolean active = room != null && room.status != 0;
        JsonObject d = new JsonObject();
        d.addProperty("id", p.id);
        d.addProperty("userId", userId);
        d.addProperty("webId", active ? room.id : 0);
        d.addProperty("score", p.score);
        d.addProperty("totalScore", p.totalScore);
        d.addProperty("boxNums", p.score / 5);
        d.add("boxes", new JsonArray());
        d.addProperty("count", p.count);
        d.addProperty("likeNums", likes(userId));
        d.addProperty("winNums", p.winNums);
        d.addProperty("totalKeys", CloudServer.GSON.toJson(p.keys));
        d.add("pkRecords", p.records);
        d.add("pkWebUser", active ? players(room) : new JsonArray());
        d.addProperty("createTime", p.createTime);
        d.addProperty("updateTime", p.updateTime);
        d.addProperty("delStatus", 0);
        return CloudServer.okText(d);
    }

    /** pk/balance?userId: the players of the player's match with their values; a settled match is then closed. */
    JsonObject balance(Req r) {
        Profile p = profile(r.qInt("userId", r.userId()));
        Room room = rooms.get(p.roomId != 0 ? p.roomId : p.lastRoomId);
        if (room == null || room.status == 0) {
            return CloudServer.fail(3002, "no PK to settle");
        }
        refresh(room);
        if (room.status == 2 && p.roomId == room.id) {
            p.lastRoomId = room.id;
            p.roomId = 0;
        }
        return CloudServer.okText(players(room));
    }

    /** pk/openBox?type&userId: spends five points on a box and draws one of its items. */
    JsonObject openBox(Req r) {
        Profile p = profile(r.qInt("userId", r.userId()));
        if (p.score < 5) {
            return CloudServer.fail(3003, "no box to open");
        }
        JsonArray items = server.catalogue.boxItems(r.qInt("type", 1));
        if (items.size() == 0) {
            return CloudServer.fail(3003, "no box of this type");
        }
        int total = 0;
        for (int i = 0; i < items.size(); i++) {
            total += items.get(i).getAsJsonObject().get("probability").getAsInt();
        }
        int pick = new Random(p.userId * 1000L + p.boxesOpened++).nextInt(Math.max(1, total));
        JsonObject item = items.get(0).getAsJsonObject();
        for (int i = 0; i < items.size(); i++) {
            item = items.get(i).getAsJsonObject();
            pick -= item.get("probability").getAsInt();
            if (pick < 0) {
                break;
            }
        }
        item = item.deepCopy();
        item.addProperty("createTime", server.now());
        item.addProperty("updateTime", server.now());
        p.score -= 5;
        p.keys.merge(item.get("type").getAsString(), item.get("nums").getAsInt(), Integer::sum);
        p.updateTime = server.now();
        JsonArray list = new JsonArray();
        list.add(item);
        return CloudServer.okText(list);
    }

    /** pk/like?userId: the caller (userId header) likes a player, once a day. */
    JsonObject like(Req r) {
        int target = r.qInt("userId", 0);
        if (server.accounts.get(target) == null) {
            return CloudServer.fail(2002, "this account does not exist");
        }
        if (!likedToday.add(r.userId() + "|" + target + "|" + server.records.today())) {
            return CloudServer.fail(3004, "already liked today");
        }
        likes.merge(target, 1, Integer::sum);
        return CloudServer.ok();
    }

    // ---- matches ----

    private Profile profile(int userId) {
        return profiles.computeIfAbsent(userId, id -> new Profile(id, nextProfileId++, server.now()));
    }

    /** Brings a room up to the current time: robot match after the wait, robot pace, settlement after two hours. */
    private void refresh(Room room) {
        long now = server.now();
        if (room.status == 0 && now - room.matchStart >= room.waitMillis) {
            room.robotLevel = 1;
            room.startTime = room.matchStart + room.waitMillis;
            room.data.put(ROBOT, 0f);
            room.status = 1;
        }
        if (room.status != 1) {
            return;
        }
        long end = room.startTime + DURATION;
        if (room.data.containsKey(ROBOT)) {
            float pace = room.gameType == 2 ? 35f : room.gameType == 3 ? 2f : 50f;
            room.data.put(ROBOT, room.robotLevel * pace * ((Math.min(now, end) - room.startTime) / 60000));
        }
        if (now >= end) {
            settle(room);
        }
    }

    private void settle(Room room) {
        room.status = 2;
        float best = 0;
        for (float v : room.data.values()) {
            best = Math.max(best, v);
        }
        for (Map.Entry<Integer, Float> e : room.data.entrySet()) {
            if (e.getKey() == ROBOT) {
                continue;
            }
            boolean win = best > 0 && e.getValue() >= best;
            Profile p = profile(e.getKey());
            p.count++;
            if (win) {
                p.winNums++;
                p.score++;
                p.totalScore++;
            }
            p.updateTime = server.now();
            JsonObject rec = new JsonObject();
            rec.addProperty("gameType", room.gameType);
            rec.addProperty("personNums", room.data.size());
            rec.addProperty("pkType", room.pkType);
            rec.addProperty("startTime", room.startTime);
            rec.addProperty("win", win);
            p.records.add(rec);
        }
    }

    /** The players in the shape of the app's PKPlayer. */
    private JsonArray players(Room room) {
        JsonArray list = new JsonArray();
        for (Map.Entry<Integer, Float> e : room.data.entrySet()) {
            list.add(player(room, e.getKey(), e.getValue()));
        }
        return list;
    }

    private JsonObject player(Room room, int userId, float value) {
        JsonObject pl = new JsonObject();
        Accounts.Account a = server.accounts.get(userId);
        pl.addProperty("userId", userId == ROBOT ? "robot" : String.valueOf(userId));
        String name = a == null ? "Robot Lv" + room.robotLevel : Accounts.str(a.f, "lastName", "");
        pl.addProperty("name", name.isEmpty() && a != null ? a.account() : name);
        pl.addProperty("headUrl", a == null ? "" : Accounts.str(a.f, "headUrl", ""));
        pl.addProperty("data", value);
        pl.addProperty("startTime", room.startTime);
        return pl;
    }

    /** The room in the shape of the app's PkRoom; pkData is the players by id, as JSON text. */
    private JsonObject roomJson(Room room) {
        JsonObject byId = new JsonObject();
        for (Map.Entry<Integer, Float> e : room.data.entrySet()) {
            JsonObject pl = player(room, e.getKey(), e.getValue());
            byId.add(pl.get("userId").getAsString(), pl);
        }
        JsonObject j = new JsonObject();
        j.addProperty("id", room.id);
        j.addProperty("pkId", profile(room.ownerId).id);
        j.addProperty("userId", room.ownerId);
        j.addProperty("gameType", room.gameType);
        j.addProperty("pkType", room.pkType);
        j.addProperty("personNums", room.data.size());
        j.addProperty("pkStatus", room.status);
        j.addProperty("startTime", room.startTime);
        j.addProperty("robotLevel", room.robotLevel);
        j.addProperty("delStatus", 0);
        j.addProperty("pkData", byId.toString());
        return j;
    }
}
