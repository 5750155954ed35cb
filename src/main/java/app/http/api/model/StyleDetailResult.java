/*
 * Response whose string data is passed through the inherited parseStringByData and Gson-parsed
 * into one StyleDetail; malformed JSON is printed and yields null, so callers must check before
 * use.
 */
package app.http.api.model;

import app.net.response.BaseResponse;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;

public class StyleDetailResult extends BaseResponse implements Serializable {
    public String data;

    public String getData() {
        return this.data;
    }

    public StyleDetail getData2() {
        try {
            return new Gson().fromJson(parseStringByData(this.data), StyleDetail.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setData(String data) {
        this.data = data;
    }
}
