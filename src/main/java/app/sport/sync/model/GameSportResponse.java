/*
 * Holds the game-sync reply with raw text in data. getData2 passes that text through the inherited
 * parseStringByData and parses it as a single GameSportData, printing the error and returning null
 * on malformed JSON.
 */
package app.sport.sync.model;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import app.net.response.BaseResponse;

import java.io.Serializable;

public class GameSportResponse extends BaseResponse implements Serializable {
    public String data;

    public String getData() {
        return data;
    }

    public GameSportData getData2() {
        try {
            String str = parseStringByData(data);
            return new Gson().fromJson(str, GameSportData.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }


    public void setData(String data) {
        this.data = data;
    }


}
