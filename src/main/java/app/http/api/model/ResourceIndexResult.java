/*
 * Response whose string data is passed through the inherited parseStringByData and Gson-parsed
 * into one ResourceIndex; a JsonSyntaxException is printed and gives null, so callers must check
 * for null.
 */
package app.http.api.model;

import app.net.response.BaseResponse;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;

public class ResourceIndexResult extends BaseResponse implements Serializable {
    public String data;

    public String getData() {
        return this.data;
    }

    public ResourceIndex getData2() {
        try {
            return new Gson().fromJson(parseStringByData(this.data), ResourceIndex.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setData(String data) {
        this.data = data;
    }
}
