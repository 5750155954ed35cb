/*
 * Carries one alarm reference as a data string, which is decoded on request into the nested
 * AlarmInfo holding an id and a user id.
 */
package app.http.api.model;

import app.net.response.BaseResponse;

import com.google.gson.Gson;

import java.io.Serializable;

public class AlarmResponse extends BaseResponse implements Serializable {

    public String data;

    public String getData() {
        return data;
    }

    /**
     * Unlike the list responses, a parse failure leaves null here, and so can a null from Gson, so
     * callers must check before reading fields.
     */
    public AlarmInfo getData2() {
        AlarmInfo res = null;
        try {
            res = new Gson().fromJson(parseStringByData(data), AlarmInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public void setData(String data) {
        this.data = data;
    }



    /**
     * Static nested, so Gson can build it without an enclosing AlarmResponse.
     */
    public static class AlarmInfo implements Serializable{

        public int id;
        public int userId;

        public int getId() {
            return id;
        }

        public int getUserId() {
            return userId;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }
    }

}
