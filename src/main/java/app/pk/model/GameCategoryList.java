/*
 * Holds a game-category response whose data string can be read either as a list of GameCategory
 * entries or as a boolean, both decoded on demand through the inherited parseStringByData and
 * Gson. The parseData field is separate storage filled only through its setter; neither decoder
 * writes to it.
 */
package app.pk.model;

import app.net.response.BaseResponse;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

/**
 * 游戏种类列表
 */

public class GameCategoryList extends BaseResponse implements Serializable {

    /**
     * 游戏种类列表实体类
     */
    public class GameCategory implements Serializable {
        public int id;
        public String logoUrl;
        public String name;

        public int getId() {
            return id;
        }

        public String getLogoUrl() {
            return logoUrl;
        }

        public String getName() {
            return name;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setLogoUrl(String logoUrl) {
            this.logoUrl = logoUrl;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public String data;
    public List<GameCategory> parseData;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Returns null, after printing the trace, only when Gson throws JsonSyntaxException; other
     * exceptions propagate to the caller.
     */
    public List<GameCategory> getData2() {
        try {
            return new Gson().fromJson(parseStringByData(data), new TypeToken<List<GameCategory>>() {}.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Catches every exception, so malformed text yields false. A JSON null also yields false,
     * because unboxing the null Boolean throws inside the try.
     */
    public boolean isData() {
        try {
            return new Gson().fromJson(parseStringByData(data), Boolean.class);
        } catch (Exception e) {
            return false;
        }
    }

    public List<GameCategory> getParseData() {
        return parseData;
    }

    public void setParseData(List<GameCategory> parseData) {
        this.parseData = parseData;
    }

}
