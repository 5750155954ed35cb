package app.user.api.model;

import app.net.response.BaseResponse;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Reply of user/familyList: the profiles of the account's family members.
 */
public class FamilyListResult extends BaseResponse {
    public String data;

    public String getData() {
        return data;
    }

    /** The members that data carries; null when it is missing or malformed. */
    public List<LoginData> getData2() {
        try {
            // Parses anew on every call and builds a new list each time, so keep the result if it
            // is needed more than once.
            return new Gson().fromJson(parseStringByData(data), new TypeToken<List<LoginData>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            // Only JsonSyntaxException is caught; other exceptions from parsing reach the caller.
            e.printStackTrace();
            return null;
        }
    }
}
