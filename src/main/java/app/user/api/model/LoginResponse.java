package app.user.api.model;

import app.net.response.BaseResponse;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * Reply of login, registration, tourist registration, user/get and familyAdd: the account's profile.
 */
public class LoginResponse extends BaseResponse {
    public String data;
    /**
     * getData2 does not fill this. It stays null until setParseData is called.
     */
    public LoginData parseData;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /** The profile that data carries; null when it is missing or malformed. */
    public LoginData getData2() {
        try {
            // Parses anew on every call and returns a new LoginData each time.
            return new Gson().fromJson(parseStringByData(data), LoginData.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    public LoginData getParseData() {
        return parseData;
    }

    public void setParseData(LoginData parseData) {
        this.parseData = parseData;
    }
}
