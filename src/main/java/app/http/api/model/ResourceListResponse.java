/*
 * Carries DialUnlockRequest entries as a data string and parses them on request.
 */
package app.http.api.model;

import app.pay.model.DialUnlockRequest;
import app.net.response.BaseResponse;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ResourceListResponse extends BaseResponse implements Serializable {

    public String data;

    public String getData() {
        return data;
    }

    /**
     * Any exception gives an empty list, but a null that Gson itself returns comes back as null.
     */
    public List<DialUnlockRequest> getData2() {
        try {
            return new Gson().fromJson(parseStringByData(data), new TypeToken<List<DialUnlockRequest>>() {}.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public void setData(String data) {
        this.data = data;
    }

}
