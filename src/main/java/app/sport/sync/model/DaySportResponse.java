/*
 * Holds the day-sync reply, whose payload stays raw text in data. getData2 passes that text
 * through the inherited parseStringByData, then has Gson build a list of DaySportData, using an
 * anonymous TypeToken to keep the element type.
 */
package app.sport.sync.model;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import app.net.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class DaySportResponse extends BaseResponse implements Serializable {
    public String data;

    public String getData() {
        return data;
    }

    public List<DaySportData> getData2() {
        try {
            String str = parseStringByData(data);
            return new Gson().fromJson(str, new TypeToken<List<DaySportData>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            // Malformed JSON is printed and becomes null, so callers must check for null; other
            // exception types are not caught here.
            e.printStackTrace();
            return null;
        }
    }


    public void setData(String data) {
        this.data = data;
    }


}
