/*
 * Holds the AI watch-face reply, whose payload stays raw text in data. getData2 passes that text
 * through the inherited parseStringByData and has Gson build a list of WatchfaceFile from the
 * result.
 */
package app.watchface.model;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import app.net.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class DialAIResponse extends BaseResponse implements Serializable {

    public String data;

    public String getData() {
        return data;
    }

    public List<WatchfaceFile> getData2() {
        try {
            String str = parseStringByData(data);
            return new Gson().fromJson(str, new TypeToken<List<WatchfaceFile>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            // A JsonSyntaxException is printed and turned into null, so callers must check for
            // null; other exceptions are not caught.
            e.printStackTrace();
            return null;
        }

    }

    public void setData(String data) {
        this.data = data;
    }
}
