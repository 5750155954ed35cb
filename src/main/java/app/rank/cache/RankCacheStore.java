/*
 * Persists ranking data as JSON strings through PrefsUtils on the application instance. It keeps
 * two maps from a key to a UserRankList, stored under RANK_ENTITY_MAP2 and RANK_ENTITY_MAP3, plus
 * one saved GameCategoryList. A put method reads the whole map, adds the entry, stamps it with the
 * current time and writes the whole map back. A get method returns an entry only if its stamp is
 * within one day of now. The single instance is created on the first getInstance call.
 */
package app.rank.cache;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import app.util.StringUtils;
import app.util2.PrefsUtils;
import app.pk.model.GameCategoryList;
import app.pk.model.UserRankList;

import java.lang.reflect.Type;
import java.util.HashMap;

public class RankCacheStore {
    public static RankCacheStore instance;

    public static RankCacheStore getInstance() {
        if (instance == null) {
            instance = new RankCacheStore();
        }
        return instance;
    }

    /**
     * Empties the RANK_ENTITY_MAP2 map and the saved game type; RANK_ENTITY_MAP3 is left as it is.
     */
    public void clearCache() {
        PrefsUtils.putString2(HitFitApplication.getInstance(), "RANK_ENTITY_MAP2", "");
        PrefsUtils.putString2(HitFitApplication.getInstance(), "saveGameType", "");
    }

    public UserRankList getRecentEntityMap3(String key) {
        HashMap<String, UserRankList> map = readEntityMap3();
        if (map == null) {
            return null;
        } else {
            UserRankList entity = map.get(key);
            if (entity == null) {
                return null;
            }
            // Entries older than one day are treated as expired. For example, an entry saved 25
            // hours ago differs by 90,000,000 ms, which exceeds 86,400,000, so null is returned.
            // Because the difference is taken as an absolute value, a stamp more than a day in the
            // future is also rejected.
            if (Math.abs(entity.getTime() - System.currentTimeMillis()) > 24 * 60 * 60 * 1000L) {
                // 数据缓存超过一天，无效
                return null;
            } else {
                return entity;
            }
        }
    }

    /**
     * Returns null both for an empty stored string and for JSON that fails to parse, since the
     * exception leaves myMap null.
     */
    public final HashMap<String, UserRankList> readEntityMap3() {
        Type type = new TypeToken<HashMap<String, UserRankList>>() {
        }.getType();
        String json = PrefsUtils.getString2(HitFitApplication.getInstance(), "RANK_ENTITY_MAP3", "");
        HashMap<String, UserRankList> myMap = null;
        if (StringUtils.isEmpty(json)) {
            return null;
        } else {
            try {
                myMap = new Gson().fromJson(json, type);
            } catch (Exception e) {

            }
            return myMap;
        }
    }

    public UserRankList getRecentEntityMap2(String key) {
        HashMap<String, UserRankList> map = readEntityMap2();
        if (map == null) {
            return null;
        } else {
            UserRankList entity = map.get(key);
            if (entity == null) {
                return null;
            }
            if (Math.abs(entity.getTime() - System.currentTimeMillis()) > 24 * 60 * 60 * 1000L) {
                // 数据缓存超过一天，无效
                return null;
            } else {
                return entity;
            }
        }
    }

    public final HashMap<String, UserRankList> readEntityMap2() {
        Type type = new TypeToken<HashMap<String, UserRankList>>() {
        }.getType();
        String json = PrefsUtils.getString2(HitFitApplication.getInstance(), "RANK_ENTITY_MAP2", "");
        HashMap<String, UserRankList> myMap = null;
        if (StringUtils.isEmpty(json)) {
            return null;
        } else {
            try {
                myMap = new Gson().fromJson(json, type);
            } catch (Exception e) {

            }
            return myMap;
        }
    }

    /**
     * Returns null for an empty string or for JSON that Gson rejects with JsonSyntaxException.
     */
    public GameCategoryList readSavedGameType() {
        String json = PrefsUtils.getString2(HitFitApplication.getInstance(), "saveGameType", "");
        if (StringUtils.isEmpty(json)) {
            return null;
        } else {
            try {


                Gson gson= new Gson();
                return gson.fromJson(json, GameCategoryList.class);
            }catch (JsonSyntaxException e) {

                e.printStackTrace();

                return null;
            }




        }
    }

    public void putEntityMap3(String key, UserRankList entity) {
        HashMap<String, UserRankList> map = readEntityMap3();
        if (map == null) {
            map = new HashMap<>();
        }
        map.put(key, entity);
        // The stamp is set before serialization, and the map holds the same object, so the written
        // copy carries the new time. The caller's entity is changed as well.
        entity.setTime(System.currentTimeMillis());
        PrefsUtils.putString2(HitFitApplication.getInstance(), "RANK_ENTITY_MAP3", new Gson().toJson(map));
    }

    public void putEntityMap2(String key, UserRankList entity) {
        HashMap<String, UserRankList> map = readEntityMap2();
        if (map == null) {
            map = new HashMap<>();
        }
        map.put(key, entity);
        entity.setTime(System.currentTimeMillis());
        PrefsUtils.putString2(HitFitApplication.getInstance(), "RANK_ENTITY_MAP2", new Gson().toJson(map));
    }

    /**
     * Stores the whole list as JSON, replacing any earlier one; clearCache resets it.
     */
    public void saveGameType(GameCategoryList list) {

            PrefsUtils.putString2(HitFitApplication.getInstance(), "saveGameType", new Gson().toJson(list));



    }
}
