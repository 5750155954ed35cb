/*
 * Holds the rank reply with raw text in data. getData2 parses it into a StyleGroup of free and vip
 * entries, printing the error and returning null on malformed JSON.
 */
package app.watchface.model;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import app.net.response.BaseResponse;

import java.io.Serializable;

public class RankResponse extends BaseResponse implements Serializable {
    public String data;

    public String getData() {
        return data;
    }

    public StyleGroup getData2() {
        try {
            String str = parseStringByData(data);
            return new Gson().fromJson(str, StyleGroup.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }


    public void setData(String data) {
        this.data = data;
    }

    /**
     * getData2 neither reads nor writes parseData; this returns whatever was last set.
     */
    public StyleGroup getParseData() {
        return parseData;
    }

    public void setParseData(StyleGroup parseData) {
        this.parseData = parseData;
    }

    public StyleGroup parseData;

}
