/*
 * Carries a classify list as a data string and parses it on request into static ClassifyItem
 * records.
 */
package app.http.api.model;

import app.net.response.BaseResponse;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClassifyListResponse extends BaseResponse implements Serializable {

    public String data;

    public String getData() {
        return data;
    }

    /**
     * Any exception yields a new empty list, but a null returned by Gson itself is passed back as
     * is, so callers still need a null check.
     */
    public List<ClassifyItem> getData2() {
        try {
            return new Gson().fromJson(parseStringByData(data), new TypeToken<List<ClassifyItem>>() {}.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Static, so Gson creates items without an outer response. It has getters only, so values can
     * be changed only through the public fields.
     */
    public static class ClassifyItem {
        // Field names match the JSON keys read by Gson
        public int a;
        /**
         * A JSON number outside int range for an int field makes Gson throw, and getData2 then
         * drops the whole list, not just that item.
         */
        public long b;
        public int c;
        public int d;
        public int e;
        public int f;
        public int g;
        public long h;
        public long i;
        public String j;
        public String k;
        public String l;
        public long m;

        public String getK() {
            return k;
        }

        public String getL() {
            return l;
        }

        public long getM() {
            return m;
        }

        public int getC() {
            return c;
        }

        public int getD() {
            return d;
        }

        public long getB() {
            return b;
        }

        public int getA() {
            return a;
        }

        public String getJ() {
            return j;
        }

        public int getE() {
            return e;
        }

        public long getI() {
            return i;
        }

        public long getH() {
            return h;
        }

        public int getF() {
            return f;
        }

        public int getG() {
            return g;
        }
    }

}
