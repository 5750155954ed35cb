/*
 * Wraps a response listing games, downloaded or not, whose data string getData2 decodes into
 * GameInfo objects via the inherited parseStringByData and Gson. Each GameInfo nests a list of
 * SkinBin entries that Gson fills in the same pass, so a game's skin resources arrive already
 * attached to it. The raw string is kept untouched and reparsed on every call, so repeated calls
 * build separate object graphs.
 */
package app.pk.model;

import app.net.response.BaseResponse;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

/**
 * 游戏列表（包括未下载和已下载）
 */

public class GameInfoList extends BaseResponse implements Serializable {

    /**
     * 游戏信息实体类
     */
    public static class GameInfo implements Serializable{
        public String description;
        public int downloadData;
        public int gameId;
        public String gameName;
        public String gamePic;
        /**
         * Filled by Gson from the nested JSON array; left null if the payload omits the key.
         */
        public List<SkinBin> gameSkins;
        public String picUrl;

        public String getDescription() {
            return description;
        }

        public int getDownloadData() {
            return downloadData;
        }

        public int getGameId() {
            return gameId;
        }

        public String getGameName() {
            return gameName;
        }

        public String getGamePic() {
            return gamePic;
        }

        public List<SkinBin> getGameSkins() {
            return gameSkins;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setDownloadData(int downloadData) {
            this.downloadData = downloadData;
        }

        public void setGameId(int gameId) {
            this.gameId = gameId;
        }

        public void setGameName(String gameName) {
            this.gameName = gameName;
        }

        public void setGamePic(String gamePic) {
            this.gamePic = gamePic;
        }

        public void setGameSkins(List<SkinBin> gameSkins) {
            this.gameSkins = gameSkins;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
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
     * Uses a TypeToken so Gson keeps the element type of the list. A JsonSyntaxException is
     * printed and mapped to null, while any other exception propagates to the caller.
     */
    public List<GameInfo> getData2() {
        try {
            return new Gson().fromJson(parseStringByData(data), new TypeToken<List<GameInfo>>() {}.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

}
