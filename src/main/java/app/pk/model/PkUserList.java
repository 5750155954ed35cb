/*
 * Wraps a player-matching response whose data string getData2 decodes, through the inherited
 * parseStringByData and Gson, into a list of PKPlayer. A JsonSyntaxException is printed and
 * reported as null, and each call reparses the string.
 */
package app.pk.model;

import app.net.response.BaseResponse;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

/**
 * 玩家匹配列表
 */

public class PkUserList extends BaseResponse implements Serializable {

    public String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public List<PKPlayer> getData2() {
        try {
            return new Gson().fromJson(parseStringByData(data), new TypeToken<List<PKPlayer>>() {}.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }
}
