/*
 * Response whose data field holds a string that getData2 runs through the inherited
 * parseStringByData and then Gson-parses into a list of DialResource.
 */
package app.http.api.model;

import app.net.response.BaseResponse;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ItemListResult extends BaseResponse implements Serializable {
    public String data;

    public String getData() {
        return this.data;
    }

    public List<DialResource> getData2() {
        try {
            return (List) new Gson().fromJson(parseStringByData(this.data), new TypeToken<List<DialResource>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            // Malformed JSON is printed and yields an empty list, unlike the null returned by
            // ResourceIndexResult and StyleDetailResult.
            e.printStackTrace();
            return new ArrayList();
        }
    }

    public void setData(String data) {
        this.data = data;
    }
}
