/*
 * Fetches the current user's weekly rank on a new thread and caches the response as JSON under
 * USER_RANK_INFO2. RankFetchTask resolves the user's web id and asks GameRankApi for the rank. Its
 * RankResponseHandler stores the response and notifies the listener, and getCachedRank later
 * parses that same entry.
 */
package app.pk.rank2;

import android.content.Context;
import android.util.Log;

import app.data.DataManager;
import app.http.HttpRequester.ResultCallback;
import app.pk.model.PkDetailResponse;
import app.rank.api.GameRankApi;
import app.util.StringUtils;
import app.util2.PrefsUtils;

import com.google.gson.Gson;

import org.json.JSONObject;

public class RankManager {


    public void startRankLoad(Context context, OnRankLoadedListener listener) {
        new Thread(new RankFetchTask(this, context, listener)).start();
    }

    /**
     * Returns the value under key "1" of the totalKeys JSON text in the cached response, e.g.
     * {"1":42} gives 42. No cache, no parsed data or no such key gives 0, while malformed
     * totalKeys JSON throws.
     */
    public int getCachedRank(Context context) throws Exception {
        String result = PrefsUtils.getString2(context, "USER_RANK_INFO2", "");
        if (!StringUtils.isEmpty(result)) {
            PkDetailResponse detailRespons = new Gson().fromJson(result, PkDetailResponse.class);
            if (detailRespons != null) {
                PkDetailResponse.PkDetail data = detailRespons.getParseData();
                if (data != null) {
                    String totalKeys = data.getTotalKeys();
                    JSONObject jsonObject = new JSONObject(totalKeys);
                    return jsonObject.has("1") ? jsonObject.getInt("1") : 0;
                }
            }
        }
        return 0;
    }

    public class RankFetchTask implements Runnable {

        private final Context context;
        private final OnRankLoadedListener listener;

        public RankFetchTask(RankManager manager, Context context, OnRankLoadedListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        public void run() {
            String webId = DataManager.getInstance().getWebIdByUserId(DataManager.getInstance().getCurrentUserId());
            // If the current user has no web id, nothing is fetched and the listener is never
            // called; the id must also parse as an int.
            if (StringUtils.isEmpty(webId)) return;
            GameRankApi prefetch = new GameRankApi();
            prefetch.prefetchWeekRank(Integer.parseInt(webId), new RankResponseHandler(this));
        }

        public class RankResponseHandler implements ResultCallback {

            private final RankFetchTask fetchTask;

            public RankResponseHandler(RankFetchTask fetchTask) {
                this.fetchTask = fetchTask;
            }

            /**
             * A failure is only logged: the cache keeps its previous contents and the listener is
             * not called.
             */
            @Override
            public <T> void onError(T t) {
                Log.d("TAG", "onFail: ");
            }

            @Override
            public <T> void onSuccess(T t) {
                Log.d("TAG", "onSuccess: ");
                PkDetailResponse response = (PkDetailResponse) t;
                if (response != null) {
                    // Copies getData2 into the parse-data slot before caching, because
                    // getCachedRank reads it back through getParseData.
                    response.setParseData(response.getData2());
                    PrefsUtils.putString2(fetchTask.context, "USER_RANK_INFO2", new Gson().toJson(response));
                    if (fetchTask.listener != null) fetchTask.listener.onLoaded();
                }
            }
        }
    }


}
