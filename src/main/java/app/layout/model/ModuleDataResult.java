/*
 * Holds a module reply whose data string getData2 decodes into an untyped Map. dataParse is a
 * separate field that only its setter fills.
 */
package app.layout.model;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import app.net.response.BaseResponse;

import java.io.Serializable;
import java.util.Map;

public class ModuleDataResult extends BaseResponse implements Serializable {

    public String data;
    public Map dataParse;

    public Map getData2() {
        try {
            // Gson turns a raw Map into nested maps and lists, with every JSON number as a Double,
            // so 5 becomes 5.0. Malformed JSON gives null.
            return new Gson().fromJson(parseStringByData(data), Map.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    public Map getDataParse() {
        return dataParse;
    }

    public void setDataParse(Map dataParse) {
        this.dataParse = dataParse;
    }

    public String getData() {
        return data;
    }

    public void setData(String recordList) {
        this.data = recordList;
    }
}
