/*
 * Holds the key reply as a string in data. getData2 decodes it into a CredentialsResponse each
 * time it is called.
 */
package app.auth.key.model;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import app.net.response.BaseResponse;

import java.io.Serializable;

/*****************************
 * 密钥结果
 *****************************/
public class CredentialsResult extends BaseResponse implements Serializable {

    public String data;

    public CredentialsResponse getData2(){
        try{
            // The inherited parseStringByData handles data first, then Gson parses the result.
            // Malformed JSON prints a trace and gives null, and any other exception is not caught.
            return new Gson().fromJson(parseStringByData(data), CredentialsResponse.class);
        }catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
