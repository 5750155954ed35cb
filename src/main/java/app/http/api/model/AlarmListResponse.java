/*
 * Carries the alarm list as a data string and turns it into AlarmItem objects on demand.
 */
package app.http.api.model;

import app.net.response.BaseResponse;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlarmListResponse extends BaseResponse implements Serializable {

    public String data;

    public String getData() {
        return data;
    }

    /**
     * Any exception while parsing is printed and swallowed, and a null from Gson is replaced too,
     * so callers always get a list, possibly empty, never null.
     */
    public List<AlarmItem> getData2() {
        List<AlarmItem> res = null;
        try {
            res = new Gson().fromJson(parseStringByData(data), new TypeToken<List<AlarmItem>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (res == null) res = new ArrayList<>();
        return res;
    }

    public void setData(String data) {
        this.data = data;
    }

}
