/*
 * Sends sport records to the server: postDay uploads a list of per-day DaySportData and postGame a
 * single GameSportData. Both take a path on ApiManager's secure service and call the matching
 * service method. They then hand that call, the expected response class and the caller's callback
 * to the inherited request helper.
 */
package app.sport.sync;

import android.util.Log;

import app.http.HttpRequester;
import app.net.ApiManager;
import app.sport.sync.model.DaySportData;
import app.sport.sync.model.DaySportResponse;
import app.sport.sync.model.GameSportData;
import app.sport.sync.model.GameSportResponse;
import com.google.gson.Gson;

import java.util.List;

/**
 * 运动同步接口
 */
public class SportSyncApi extends HttpRequester {

    public void postDay(List<DaySportData> data, ResultCallback callback) {
        Gson g = new Gson();
        // Serializing the whole list here serves only this debug log line; the call below is built
        // from the list object, not from this string.
        Log.d("网络", "postSetDay: " + g.toJson(data));
        request(callback, DaySportResponse.class,
                ApiManager.getInstance().createSecureService("/data/day/set")
                .setDayData(data)
        );
    }

    public void postGame(GameSportData data, ResultCallback callback) {
        request(callback, GameSportResponse.class,
                ApiManager.getInstance().createSecureService("/data/game/set")
                        .setGameData(data));
    }


}
