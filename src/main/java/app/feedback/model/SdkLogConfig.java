/*
 * Wraps the SDK log config response, whose payload arrives as a raw string in data. getData2 reads
 * that string as a list of LogConfigItem entries, and isData reads it as a boolean. Both first
 * pass it through the inherited parseStringByData and then Gson, and they repeat that work on
 * every call. parseData is only read and written through its accessors, and nothing here fills it
 * from data.
 */
package app.feedback.model;

import app.net.response.BaseResponse;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

public class SdkLogConfig extends BaseResponse implements Serializable {

    public String data;
    public List<LogConfigItem> parseData;

    public String getData() {
        return data;
    }

    /**
     * Returns null when the text is not valid JSON for a list, rather than throwing.
     */
    public List<LogConfigItem> getData2() {
        try {
            Gson gson = new Gson();
            String str = parseStringByData(data);
            // The anonymous TypeToken subclass keeps the List<LogConfigItem> element type, so Gson
            // builds LogConfigItem objects instead of generic maps.
            return gson.fromJson(str, new TypeToken<List<LogConfigItem>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<LogConfigItem> getParseData() {
        return parseData;
    }

    /**
     * On malformed JSON, a JSON null or a missing value this returns false.
     */
    public boolean isData() {
        try {
            Gson gson = new Gson();
            String str = parseStringByData(data);
            return Boolean.TRUE.equals(gson.fromJson(str, Boolean.class));
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setParseData(List<LogConfigItem> parseData) {
        this.parseData = parseData;
    }

    /**
     * A non-static inner class, so creating one in code needs an enclosing SdkLogConfig instance.
     */
    public class LogConfigItem implements Serializable {
        public int id;
        public String key;
        public int level;

        public int getId() {
            return id;
        }

        public String getKey() {
            return key;
        }

        public int getLevel() {
            return level;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setLevel(int level) {
            this.level = level;
        }
    }
}
