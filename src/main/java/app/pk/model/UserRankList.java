/*
 * Holds a ranking response whose data string can be decoded on demand either as a list of RankUser
 * or as a boolean, each through the inherited parseStringByData and Gson. The time field is a
 * separate long kept alongside the payload.
 */
package app.pk.model;

import app.net.response.BaseResponse;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

/**
 * 用户排行榜
 */

public class UserRankList extends BaseResponse implements Serializable {

    public String data;
    public long time;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Uses a TypeToken for the list element type. A JsonSyntaxException is printed and returned as
     * null.
     */
    public List<RankUser> getData2() {
        try {
            return new Gson().fromJson(parseStringByData(data), new TypeToken<List<RankUser>>() {}.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Only JsonSyntaxException is caught; a JSON null or missing value returns false.
     */
    public boolean isData() {
        try {
            // Boolean.TRUE.equals lets a null result read as false without unboxing.
            return Boolean.TRUE.equals(new Gson().fromJson(parseStringByData(data), Boolean.class));
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return false;
        }
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

}
