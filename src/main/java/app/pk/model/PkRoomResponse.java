/*
 * Represents the response to creating or joining a room: getData2 decodes the data string, via the
 * inherited parseStringByData and Gson, into one PkRoom. PkRoom keeps its players as a raw JSON
 * string in pkData. getMapByPKData parses that string on demand into a map from key to PKPlayer,
 * going through PkPlayerInfo and copying five fields across. Nothing is cached, so each call
 * reparses its input.
 */
package app.pk.model;

import app.net.response.BaseResponse;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 创建房间或者加入房间响应
 */

public class PkRoomResponse extends BaseResponse implements Serializable {

    /**
     * 创建房间或者加入房间响应实体类
     */
    public static class PkRoom implements Serializable{
        public int delStatus;
        public int gameType;
        public int id;
        public int personNums;
        /**
         * JSON text of an object whose values decode as PkPlayerInfo. It is stored unparsed and
         * read only by getMapByPKData.
         */
        public String pkData;
        public int pkId;
        public int pkStatus;
        public int pkType;
        public int robotLevel;
        public long startTime;
        public int userId;

        public int getDelStatus() {
            return delStatus;
        }

        public int getGameType() {
            return gameType;
        }

        public int getId() {
            return id;
        }

        /**
         * Has three outcomes: null when pkData is null or empty; an empty map when parsing throws
         * or yields no entries; otherwise one PKPlayer per key. For example, pkData
         * {"7":{"name":"a"}} gives a map with key "7" whose player is named "a", with the other
         * copied fields at Gson defaults. Callers must tell null apart from empty.
         */
        public Map<String, PKPlayer> getMapByPKData(){
            if(pkData == null || pkData.equals("")){
                return null;
            }
            // A TypeToken is needed so Gson knows the map values are PkPlayerInfo rather than
            // generic maps.
            Type type = new TypeToken<HashMap<String, PkPlayerInfo>>(){}.getType();
            Map<String, PkPlayerInfo> pkMapInfo;
            try {
                pkMapInfo = new Gson().fromJson(pkData, type);
            } catch (Exception e) {
                e.printStackTrace();
                // Any parse failure degrades to an empty map instead of propagating, unlike
                // getData2.
                pkMapInfo = new HashMap<>();
            }
            Map<String,PKPlayer> pkMap = new HashMap<>();
            // Also guards against Gson returning null, which happens when pkData holds the JSON
            // literal null.
            if(null!=pkMapInfo&&pkMapInfo.size()>0){
                Iterator it = pkMapInfo.keySet().iterator(); // 生成key集合的迭代器
                String key = "";
                PkPlayerInfo pkPlayerInfo;
                PKPlayer player = null;
                while(it.hasNext()) { // 判断是否有下一个元素
                    key = (String) it.next(); // 获得下一个key
                    pkPlayerInfo = pkMapInfo.get(key);
                    // Builds a new PKPlayer rather than reusing PkPlayerInfo, so the returned map
                    // holds only PKPlayer instances carrying just these five values.
                    player = new PKPlayer();
                    player.setData(pkPlayerInfo.getData());
                    player.setHeadUrl(pkPlayerInfo.getHeadUrl());
                    player.setName(pkPlayerInfo.getName());
                    player.setStartTime(pkPlayerInfo.getStartTime());
                    player.setUserId(pkPlayerInfo.getUserId());
                    // Keys are copied unchanged; the result is a HashMap, so iteration order does
                    // not follow the JSON.
                    pkMap.put(key,player);
                }
            }
            return pkMap;
        }

        public int getPersonNums() {
            return personNums;
        }

        public String getPkData() {
            return pkData;
        }

        public int getPkId() {
            return pkId;
        }

        public int getPkStatus() {
            return pkStatus;
        }

        public int getPkType() {
            return pkType;
        }

        public int getRobotLevel() {
            return robotLevel;
        }

        public long getStartTime() {
            return startTime;
        }

        public int getUserId() {
            return userId;
        }

        public void setDelStatus(int delStatus) {
            this.delStatus = delStatus;
        }

        public void setGameType(int gameType) {
            this.gameType = gameType;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setPersonNums(int personNums) {
            this.personNums = personNums;
        }

        public void setPkData(String pkData) {
            this.pkData = pkData;
        }

        public void setPkId(int pkId) {
            this.pkId = pkId;
        }

        public void setPkStatus(int pkStatus) {
            this.pkStatus = pkStatus;
        }

        public void setPkType(int pkType) {
            this.pkType = pkType;
        }

        public void setRobotLevel(int robotLevel) {
            this.robotLevel = robotLevel;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }
    }

    public String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Decodes a single PkRoom. A JsonSyntaxException is printed and mapped to null, and any other
     * exception propagates.
     */
    public PkRoom getData2() {
        try {
            return new Gson().fromJson(parseStringByData(data), PkRoom.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

}
