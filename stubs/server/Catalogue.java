// Stand-in for the app's cloud API, which cannot be had here: the catalogues (app and device info, ads, firmware,
// watch faces, sport modes, games, boxes, layouts, surveys, reminders, log settings) read from data/catalogue.json, and what the
// users do with them (likes, pushes, downloads).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * File paths in the catalogue are relative to data/files/ and served under /files/. Watch-face pictures and
 * bins go out relative, with the index's baseUrl in front (as the app joins them); every other URL goes out
 * absolute. Watch-face and game-skin bins are stored as the app receives them, transformed with the project's
 * file key; their binMd5 is that of the plain content, which the app checks after the reverse transform.
 */
final class Catalogue {
    private final CloudServer server;
    private final Path files;
    private final JsonObject data;
    private final Map<Integer, JsonObject> styles = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> items = new HashMap<>();
    /** "user|project|style" to the time of the like. */
    private final Map<String, Long> likes = new LinkedHashMap<>();
    private final Map<Integer, Integer> pushes = new HashMap<>();
    private final Map<Integer, Integer> downloads = new HashMap<>();
    private final List<JsonObject> history = new ArrayList<>();
    private int nextHistoryId = 1;

    Catalogue(CloudServer server, Path dataDir) {
        this.server = server;
        this.files = dataDir.resolve("files");
        try {
            data = JsonParser.parseString(Files.readString(dataDir.resolve("catalogue.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (JsonElement s : data.getAsJsonObject("watchfaces").getAsJsonArray("styles")) {
            JsonObject style = s.getAsJsonObject();
            styles.put(style.get("id").getAsInt(), style);
            int sn = 1;
            for (JsonElement i : style.getAsJsonArray("items")) {
                JsonObject item = i.getAsJsonObject();
                item.addProperty("styleId", style.get("id").getAsInt());
                item.addProperty("sn", sn++);
                items.put(item.get("id").getAsInt(), item);
            }
        }
    }

    // ---- app, device, ads, firmware, notices ----

    /** app/getInfo?id: the app and device configuration, as an object. */
    JsonObject appInfo(Req r) {
        return CloudServer.ok(data.get("appInfo"));
    }

    /** common/getList?projectId: the start-page ads for the project (projectId 0 means every project). */
    JsonObject ads(Req r) {
        JsonArray list = new JsonArray();
        for (JsonObject ad : forProject("ads", r.qInt("projectId", 0))) {
            JsonObject item = new JsonObject();
            item.addProperty("type", ad.get("type").getAsInt());
            item.addProperty("skip", ad.get("skip").getAsInt());
            if (ad.has("media")) {
                item.addProperty("media", server.fileUrl(ad.get("media").getAsString()));
                item.addProperty("url", ad.get("url").getAsString());
            } else {
                item.add("mediaList", absolute(ad.getAsJsonArray("mediaList")));
                item.add("urlList", ad.getAsJsonArray("urlList"));
            }
            list.add(item);
        }
        return CloudServer.okText(list);
    }

    /** common/firmware?projectId&uiVer: the project's firmware, with the md5 of the file served. */
    JsonObject firmware(Req r) {
        JsonArray list = new JsonArray();
        for (JsonObject fw : forProject("firmware", r.qInt("projectId", 0))) {
            JsonObject info = new JsonObject();
            info.addProperty("id", fw.get("id").getAsInt());
            info.addProperty("latestVer", fw.get("latestVer").getAsString());
            info.addProperty("minVer", fw.get("minVer").getAsString());
            info.addProperty("detail", fw.get("detail").getAsString());
            info.addProperty("url", server.fileUrl(fw.get("file").getAsString()));
            info.addProperty("md5", md5(fw.get("file").getAsString()));
            list.add(info);
        }
        return CloudServer.okText(list);
    }

    /** common/surveyList: the open surveys, addressed to the caller. */
    JsonObject surveys(Req r) {
        return CloudServer.okText(withUser(data.getAsJsonArray("surveys"), r.userId()));
    }

    /** alarm/list: the reminders the service offers, addressed to the caller. */
    JsonObject alarms(Req r) {
        return CloudServer.okText(withUser(data.getAsJsonArray("alarms"), r.userId()));
    }

    /** common/getSDKLogConfig?id: which watch-SDK logs to collect. */
    JsonObject logConfig(Req r) {
        return CloudServer.okText(data.getAsJsonArray("logConfig"));
    }

    /** layout/get?projectId&firmVer: the project's home layout, its pictures under baseUrl. */
    JsonObject layout(Req r) {
        JsonElement layout = data.getAsJsonObject("layouts").get(String.valueOf(r.qInt("projectId", 0)));
        if (layout == null) {
            return CloudServer.fail(4004, "no layout for this project");
        }
        JsonObject copy = layout.getAsJsonObject().deepCopy();
        copy.getAsJsonObject("watchBasePic").addProperty("baseUrl", server.fileUrl(""));
        return CloudServer.okText(copy);
    }

    // ---- watch faces ----

    /** watchface/getMain?projectId&lang: the store index: categories with their faces, and tags. */
    JsonObject watchfaceIndex(Req r) {
        JsonObject wf = data.getAsJsonObject("watchfaces");
        JsonArray classifies = new JsonArray();
        for (JsonElement c : wf.getAsJsonArray("classifies")) {
            JsonObject cl = c.getAsJsonObject().deepCopy();
            JsonArray briefs = new JsonArray();
            for (JsonElement id : cl.remove("styles").getAsJsonArray()) {
                briefs.add(brief(styles.get(id.getAsInt()), cl.get("classifyId").getAsInt()));
            }
            cl.add("styleBriefs", briefs);
            classifies.add(cl);
        }
        JsonObject index = new JsonObject();
        index.addProperty("baseUrl", server.fileUrl(""));
        index.add("classifies", classifies);
        index.add("tagBriefs", wf.getAsJsonArray("tags"));
        return CloudServer.okText(index);
    }

    /** watchface/getItem?styleId&projectId: one face with its colour variants, and whether the caller likes it. */
    JsonObject watchfaceItem(Req r) {
        JsonObject style = styles.get(r.qInt("styleId", 0));
        if (style == null) {
            return CloudServer.fail(4004, "no such watch face");
        }
        JsonObject d = new JsonObject();
        int id = style.get("id").getAsInt();
        d.addProperty("id", id);
        d.addProperty("srcStyleId", id);
        d.addProperty("name", style.get("name").getAsString());
        d.addProperty("description", style.get("description").getAsString());
        d.addProperty("price", style.get("price").getAsFloat());
        d.addProperty("own", style.get("price").getAsFloat() == 0);
        d.addProperty("like", likes.containsKey(r.userId() + "|" + r.qInt("projectId", 0) + "|" + id));
        d.addProperty("screenId", style.get("screenId").getAsInt());
        d.addProperty("sdkId", style.get("sdkId").getAsInt());
        d.addProperty("uiId", style.get("uiId").getAsInt());
        d.addProperty("delStatus", 0);
        JsonArray res = new JsonArray();
        for (JsonElement i : style.getAsJsonArray("items")) {
            res.add(resource(style, i.getAsJsonObject()));
        }
        d.addProperty("isMulti", res.size() > 1 ? 1 : 0);
        d.add("items", res);
        return CloudServer.okText(d);
    }

    /** watchface/getNewWatchface?projectId: the newest faces (highest ids first), one resource each. */
    JsonObject newWatchfaces(Req r) {
        List<JsonObject> sorted = new ArrayList<>(styles.values());
        sorted.sort(Comparator.comparingInt((JsonObject s) -> s.get("id").getAsInt()).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject s : sorted.subList(0, Math.min(6, sorted.size()))) {
            list.add(resource(s, s.getAsJsonArray("items").get(0).getAsJsonObject()));
        }
        return CloudServer.okText(list);
    }

    /** watchface/like (body {projectId, styleId}) */
    JsonObject like(Req r) {
        String key = likeKey(r);
        if (key == null) {
            return CloudServer.fail(4004, "no such watch face");
        }
        likes.put(key, server.now());
        return CloudServer.ok();
    }

    /** watchface/unlike (body {projectId, styleId}) */
    JsonObject unlike(Req r) {
        String key = likeKey(r);
        if (key == null || likes.remove(key) == null) {
            return CloudServer.fail(4004, "this watch face is not liked");
        }
        return CloudServer.ok();
    }

    /** watchface/likeList?projectId: the caller's liked faces, last liked first. */
    JsonObject likeList(Req r) {
        String prefix = r.userId() + "|" + r.qInt("projectId", 0) + "|";
        List<Map.Entry<String, Long>> mine = new ArrayList<>();
        for (Map.Entry<String, Long> e : likes.entrySet()) {
            if (e.getKey().startsWith(prefix)) {
                mine.add(e);
            }
        }
        mine.sort(Map.Entry.<String, Long>comparingByValue().reversed());
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Long> e : mine) {
            JsonObject style = styles.get(Integer.parseInt(e.getKey().substring(prefix.length())));
            JsonObject item = new JsonObject();
            item.addProperty("id", style.get("id").getAsInt());
            item.addProperty("pic", style.get("pic").getAsString());
            item.addProperty("updateTime", e.getValue());
            list.add(item);
        }
        return CloudServer.okText(list);
    }

    /** watchface/getWatchRank?projectId: free and paid faces by how often they were pushed to a watch. */
    JsonObject watchRank(Req r) {
        List<JsonObject> sorted = new ArrayList<>(styles.values());
        sorted.sort(Comparator.comparingInt(this::stylePushes).reversed());
        JsonArray free = new JsonArray();
        JsonArray vip = new JsonArray();
        for (JsonObject s : sorted) {
            JsonObject entry = new JsonObject();
            entry.addProperty("num", stylePushes(s));
            entry.add("style", brief(s, 0));
            (s.get("price").getAsFloat() == 0 ? free : vip).add(entry);
        }
        JsonObject group = new JsonObject();
        group.addProperty("baseUrl", server.fileUrl(""));
        group.add("free", free);
        group.add("vip", vip);
        return CloudServer.okText(group);
    }

    /** watchface/addHistory (body: projectId, classifyId, styleId, itemId, bluetoothName, macAddr): a face pushed. */
    JsonObject addHistory(Req r) {
        JsonObject h = r.obj().deepCopy();
        if (!h.has("itemId") || !items.containsKey(h.get("itemId").getAsInt())) {
            return CloudServer.fail(4004, "no such watch face");
        }
        h.addProperty("id", nextHistoryId++);
        h.addProperty("userId", r.userId());
        h.addProperty("time", server.now());
        history.add(h);
        pushes.merge(h.get("itemId").getAsInt(), 1, Integer::sum);
        JsonObject reply = new JsonObject();
        reply.addProperty("id", h.get("id").getAsInt());
        reply.addProperty("userId", r.userId());
        return CloudServer.okText(reply);
    }

    /**
     * watchface/getHistoryList?projectId&macAddr: the faces the caller pushed to that watch. Each entry carries
     * its fields by name and again under the letters a to m that the app's ClassifyItem declares: a groupId (the
     * history id), b updateTime, c versionCode (the item id), d stateCode (classifyId), e typeCode (styleId),
     * f tagType, g level (1 free, 2 paid), h count (pushes), i startTime and m endTime (sale window), j title
     * (picture), k url (bin), l coverUrl (bin md5).
     */
    JsonObject historyList(Req r) {
        JsonArray list = new JsonArray();
        for (JsonObject h : history) {
            if (h.get("userId").getAsInt() != r.userId() || h.get("projectId").getAsInt() != r.qInt("projectId", 0)
                    || !Accounts.str(h, "macAddr", "").equalsIgnoreCase(String.valueOf(r.q("macAddr")))) {
                continue;
            }
            JsonObject item = items.get(h.get("itemId").getAsInt());
            JsonObject style = styles.get(item.get("styleId").getAsInt());
            JsonObject e = new JsonObject();
            put(e, "a", "groupId", h.get("id").getAsInt());
            put(e, "b", "updateTime", h.get("time").getAsLong());
            put(e, "c", "versionCode", item.get("id").getAsInt());
            put(e, "d", "stateCode", Req.toInt(Accounts.str(h, "classifyId", "0"), 0));
            put(e, "e", "typeCode", style.get("id").getAsInt());
            put(e, "f", "tagType", num(style, "tagType"));
            put(e, "g", "level", style.get("price").getAsFloat() > 0 ? 2 : 1);
            put(e, "h", "count", pushes.getOrDefault(item.get("id").getAsInt(), 0));
            put(e, "i", "startTime", num(style, "saleStart"));
            putText(e, "j", "title", item.get("pic").getAsString());
            putText(e, "k", "url", item.get("bin").getAsString());
            putText(e, "l", "coverUrl", item.get("binMd5").getAsString());
            put(e, "m", "endTime", num(style, "saleEnd"));
            list.add(e);
        }
        return CloudServer.okText(list);
    }

    /** watchface/delHistory?historyId: removes one of the caller's pushes from the list. */
    JsonObject deleteHistory(Req r) {
        int id = r.qInt("historyId", 0);
        for (Iterator<JsonObject> it = history.iterator(); it.hasNext(); ) {
            JsonObject h = it.next();
            if (h.get("id").getAsInt() == id && h.get("userId").getAsInt() == r.userId()) {
                it.remove();
                return CloudServer.ok();
            }
        }
        return CloudServer.fail(4004, "no such history entry");
    }

    /**
     * watchface/getAiWatchface?chipId&screenId&sdkId&H&S&B (hue in degrees, saturation and brightness in
     * percent). Stands in for the AI service that draws watch faces for a colour, which is not rebuilt here: it
     * answers with the catalogue's faces made for that screen and sdk (they fit every chip), nearest in colour
     * first, at most three. Each comes with its style's layer pictures (a zip stored as the app receives it,
     * transformed with the file key; zipMd5 is that of the plain zip) and, in data, the layers as the app draws
     * them: the tinted ones in the asked colour by day and at half its brightness by night, the time on top.
     */
    JsonObject aiWatchfaces(Req r) {
        float hue = r.qInt("H", 0);
        float saturation = r.qInt("S", 0) / 100f;
        float brightness = r.qInt("B", 0) / 100f;
        double[] asked = cone(hue, saturation, brightness);
        List<JsonObject[]> fitting = new ArrayList<>();
        for (JsonObject style : styles.values()) {
            if (style.has("ai") && style.get("screenId").getAsInt() == r.qInt("screenId", 0)
                    && style.get("sdkId").getAsInt() == r.qInt("sdkId", 0)) {
                for (JsonElement i : style.getAsJsonArray("items")) {
                    fitting.add(new JsonObject[] {style, i.getAsJsonObject()});
                }
            }
        }
        fitting.sort(Comparator.comparingDouble((JsonObject[] f) -> distance(asked, f[1].get("colour").getAsString())));
        String day = rgb(hue, saturation, brightness);
        String night = rgb(hue, saturation, brightness / 2);
        JsonArray list = new JsonArray();
        for (JsonObject[] f : fitting.subList(0, Math.min(3, fitting.size()))) {
            JsonObject ai = f[0].getAsJsonObject("ai");
            JsonArray layers = new JsonArray();
            for (JsonElement l : ai.getAsJsonArray("layers")) {
                JsonObject layer = new JsonObject();
                layer.addProperty("path", l.getAsJsonObject().get("path").getAsString());
                if (l.getAsJsonObject().has("tint")) {
                    layer.addProperty("color", day);
                    layer.addProperty("altColor", night);
                }
                layers.add(layer);
            }
            JsonObject face = new JsonObject();
            face.addProperty("id", f[1].get("id").getAsInt());
            face.addProperty("name", f[1].get("name").getAsString());
            face.addProperty("chipId", r.qInt("chipId", 0));
            face.addProperty("screenId", f[0].get("screenId").getAsInt());
            face.addProperty("sdkId", f[0].get("sdkId").getAsInt());
            face.addProperty("binUrl", server.fileUrl(f[1].get("bin").getAsString()));
            face.addProperty("binMd5", f[1].get("binMd5").getAsString());
            face.addProperty("zipUrl", server.fileUrl(ai.get("zip").getAsString()));
            face.addProperty("zipMd5", ai.get("zipMd5").getAsString());
            face.addProperty("data", layers.toString());
            face.addProperty("createTime", server.now());
            face.addProperty("updateTime", server.now());
            face.addProperty("delStatus", 0);
            list.add(face);
        }
        return CloudServer.okText(list);
    }

    /** public/dial/list (multipart hardwareInfo, lcd, toolVersion): the faces made for that screen, as a list. */
    JsonObject dialList(Req r) {
        String lcd = String.valueOf(r.form().get("lcd")).trim();
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("htDials")) {
            JsonObject d = e.getAsJsonObject().deepCopy();
            if (!d.get("lcd").getAsString().equals(lcd)) {
                continue;
            }
            String bin = d.remove("file").getAsString();
            d.addProperty("binUrl", server.fileUrl(bin));
            d.addProperty("binSize", size(bin));
            for (String key : new String[] {"imgUrl", "previewImgUrl", "deviceImgUrl"}) {
                d.addProperty(key, server.fileUrl(d.get(key).getAsString()));
            }
            list.add(d);
        }
        return CloudServer.ok(list);
    }

    /**
     * public/sportbin/list (multipart hardwareInfo: the watch's raw version, its project code first): the sport
     * modes made for that project, as a list. Project codes compare without leading zeros, in lower case.
     */
    JsonObject sportBinList(Req r) {
        String info = String.valueOf(r.form().get("hardwareInfo")).trim();
        String project = info.length() < 8 ? "" : info.substring(0, 8).replaceFirst("^0+", "").toLowerCase();
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("sportbins")) {
            JsonObject s = e.getAsJsonObject();
            if (!s.get("project").getAsString().equalsIgnoreCase(project)) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("sportUiType", s.get("sportUiType").getAsInt());
            item.addProperty("sportUiName", s.get("sportUiName").getAsString());
            item.addProperty("sportUiNameCn", s.get("sportUiNameCn").getAsString());
            item.addProperty("createTime", s.get("createTime").getAsLong());
            item.addProperty("iconUrl", server.fileUrl(s.get("icon").getAsString()));
            item.addProperty("binUrl", server.fileUrl(s.get("file").getAsString()));
            item.addProperty("binSize", size(s.get("file").getAsString()));
            list.add(item);
        }
        return CloudServer.ok(list);
    }

    // ---- games and boxes ----

    /** game/getGameTotal?projectId&langId[&firmVer]: the games and their skins, with download counts. */
    JsonObject gameTotal(Req r) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("games")) {
            JsonObject g = e.getAsJsonObject();
            int gameId = g.get("gameId").getAsInt();
            JsonObject info = new JsonObject();
            info.addProperty("gameId", gameId);
            info.addProperty("gameName", g.get("gameName").getAsString());
            info.addProperty("description", g.get("description").getAsString());
            info.addProperty("gamePic", server.fileUrl(g.get("gamePic").getAsString()));
            info.addProperty("picUrl", server.fileUrl(g.get("picUrl").getAsString()));
            info.addProperty("downloadData", downloads.getOrDefault(gameId, 0));
            JsonArray skins = new JsonArray();
            for (JsonElement s : g.getAsJsonArray("skins")) {
                JsonObject skin = s.getAsJsonObject();
                JsonObject bin = new JsonObject();
                bin.addProperty("id", skin.get("id").getAsInt());
                bin.addProperty("binId", skin.get("binId").getAsInt());
                bin.addProperty("gameId", gameId);
                bin.addProperty("price", skin.get("price").getAsFloat());
                bin.addProperty("skinPic", server.fileUrl(skin.get("skinPic").getAsString()));
                bin.addProperty("binUrl", server.fileUrl(skin.get("bin").getAsString()));
                bin.addProperty("binMd5", skin.get("binMd5").getAsString());
                bin.addProperty("binSize", size(skin.get("bin").getAsString()));
                skins.add(bin);
            }
            info.add("gameSkins", skins);
            list.add(info);
        }
        return CloudServer.okText(list);
    }

    /** game/getRankList?projectId&langId&firmVer: the games that have a leaderboard (id = game type). */
    JsonObject gameCategories(Req r) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("games")) {
            JsonObject g = e.getAsJsonObject();
            JsonObject c = new JsonObject();
            c.addProperty("id", g.get("gameId").getAsInt());
            c.addProperty("name", g.get("gameName").getAsString());
            c.addProperty("logoUrl", server.fileUrl(g.get("gamePic").getAsString()));
            list.add(c);
        }
        return CloudServer.okText(list);
    }

    /** game/count?gameId: one more download of the game. */
    JsonObject gameCount(Req r) {
        int gameId = r.qInt("gameId", 0);
        for (JsonElement e : data.getAsJsonArray("games")) {
            if (e.getAsJsonObject().get("gameId").getAsInt() == gameId) {
                downloads.merge(gameId, 1, Integer::sum);
                return CloudServer.ok();
            }
        }
        return CloudServer.fail(4004, "no such game");
    }

    /** The items a box of this type holds, pictures as absolute URLs. */
    JsonArray boxItems(int boxType) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("boxes")) {
            JsonObject b = e.getAsJsonObject();
            if (b.get("boxId").getAsInt() == boxType) {
                JsonObject item = b.deepCopy();
                item.addProperty("picUrl", server.fileUrl(b.get("picUrl").getAsString()));
                item.addProperty("delStatus", 0);
                list.add(item);
            }
        }
        return list;
    }

    // ---- helpers ----

    private List<JsonObject> forProject(String key, int projectId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(key)) {
            int p = e.getAsJsonObject().get("projectId").getAsInt();
            if (p == 0 || p == projectId) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private JsonArray withUser(JsonArray source, int userId) {
        JsonArray list = new JsonArray();
        for (JsonElement e : source) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("userId", userId);
            list.add(o);
        }
        return list;
    }

    private JsonArray absolute(JsonArray paths) {
        JsonArray list = new JsonArray();
        for (JsonElement p : paths) {
            list.add(server.fileUrl(p.getAsString()));
        }
        return list;
    }

    /** A face as the store lists it (StyleBrief / WatchStyle). */
    private static JsonObject brief(JsonObject style, int classifyId) {
        JsonObject b = new JsonObject();
        b.addProperty("id", style.get("id").getAsInt());
        b.addProperty("classifyId", classifyId);
        b.addProperty("name", style.get("name").getAsString());
        b.addProperty("pic", style.get("pic").getAsString());
        b.addProperty("price", style.get("price").getAsFloat());
        for (String key : new String[] {"keysType", "saleStatus", "tagStatus", "tagType"}) {
            b.addProperty(key, (int) num(style, key));
        }
        for (String key : new String[] {"saleStart", "saleEnd", "tagStart", "tagEnd"}) {
            b.addProperty(key, num(style, key));
        }
        b.addProperty("salePrice", style.has("salePrice") ? style.get("salePrice").getAsFloat() : style.get("price").getAsFloat());
        b.addProperty("tagValue", Accounts.str(style, "tagValue", ""));
        return b;
    }

    /** One colour variant of a face (DialResource); count is how often it was pushed. */
    private JsonObject resource(JsonObject style, JsonObject item) {
        JsonObject d = new JsonObject();
        int id = item.get("id").getAsInt();
        d.addProperty("id", id);
        d.addProperty("styleId", style.get("id").getAsInt());
        d.addProperty("name", item.get("name").getAsString());
        d.addProperty("colour", item.get("colour").getAsString());
        d.addProperty("pic", item.get("pic").getAsString());
        d.addProperty("bin", item.get("bin").getAsString());
        d.addProperty("binMd5", item.get("binMd5").getAsString());
        d.addProperty("binSize", size(item.get("bin").getAsString()));
        d.addProperty("count", pushes.getOrDefault(id, 0));
        d.addProperty("sn", item.get("sn").getAsInt());
        d.addProperty("secret", "");
        d.addProperty("delStatus", 0);
        return d;
    }

    private String likeKey(Req r) {
        JsonObject body = r.obj();
        int styleId = body.has("styleId") ? body.get("styleId").getAsInt() : 0;
        if (!styles.containsKey(styleId)) {
            return null;
        }
        return r.userId() + "|" + (body.has("projectId") ? body.get("projectId").getAsInt() : 0) + "|" + styleId;
    }

    private int stylePushes(JsonObject style) {
        int n = 0;
        for (JsonElement i : style.getAsJsonArray("items")) {
            n += pushes.getOrDefault(i.getAsJsonObject().get("id").getAsInt(), 0);
        }
        return n;
    }

    /** A colour as a point of the HSB cone (hue in degrees), where near colours lie close together. */
    private static double[] cone(float hue, float saturation, float brightness) {
        double a = Math.toRadians(hue);
        return new double[] {saturation * brightness * Math.cos(a), saturation * brightness * Math.sin(a), brightness};
    }

    private static double distance(double[] asked, String colour) {
        java.awt.Color c = java.awt.Color.decode(colour);
        float[] hsb = java.awt.Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null);
        double[] p = cone(hsb[0] * 360, hsb[1], hsb[2]);
        return Math.hypot(Math.hypot(p[0] - asked[0], p[1] - asked[1]), p[2] - asked[2]);
    }

    /** "RRGGBB", as the app's layers take it. */
    private static String rgb(float hue, float saturation, float brightness) {
        return String.format("%06X", java.awt.Color.HSBtoRGB(hue / 360, saturation, brightness) & 0xFFFFFF);
    }

    private static void put(JsonObject o, String letter, String name, Number value) {
        o.addProperty(letter, value);
        o.addProperty(name, value);
    }

    private static void putText(JsonObject o, String letter, String name, String value) {
        o.addProperty(letter, value);
        o.addProperty(name, value);
    }

    private static long num(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsLong() : 0;
    }

    private long size(String rel) {
        try {
            return Files.size(files.resolve(rel));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private String md5(String rel) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(files.resolve(rel)))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
