/*
 * Carries firmware entries as a data string, parsed on request into FirmwareInfo objects.
 */
package app.http.api.model;

import app.net.response.BaseResponse;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FirmwareResponse extends BaseResponse implements Serializable {

    public String data;

    public String getData() {
        return data;
    }

    /**
     * Only JsonSyntaxException is caught and turned into an empty list. Any other exception, for
     * instance from parseStringByData, reaches the caller, and a null from Gson is returned as
     * null.
     */
    public List<FirmwareInfo> getData2() {
        try {
            return new Gson().fromJson(parseStringByData(data), new TypeToken<List<FirmwareInfo>>() {}.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public void setData(String data) {
        this.data = data;
    }
}
