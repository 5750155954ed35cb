/*
 * Holds a sleep analysis response whose payload arrives as a raw string in data. getData2 turns
 * that string into SleepStats by passing it through the inherited parseStringByData and then Gson.
 */
package app.net.sleep.response;

import app.net.response.BaseResponse;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;

public class SleepAnalysisResponse extends BaseResponse implements Serializable {

    public String data;

    public String getData() {
        return data;
    }

    /**
     * Parses afresh on each call and returns null, not an exception, when the text is malformed
     * JSON.
     */
    public SleepStats getData2() {
        try {
            Gson gson = new Gson();
            String str = parseStringByData(data);
            return gson.fromJson(str, SleepStats.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * A non-static inner class holding two int values; a key absent from the JSON leaves its field
     * at 0.
     */
    public class SleepStats implements Serializable {
        public int deepSleep;
        public int wakeUp;

        public int getDeepSleep() {
            return deepSleep;
        }

        public int getWakeUp() {
            return wakeUp;
        }

        public void setDeepSleep(int deepSleep) {
            this.deepSleep = deepSleep;
        }

        public void setWakeUp(int wakeUp) {
            this.wakeUp = wakeUp;
        }
    }
}
