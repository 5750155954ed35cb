/*
 * Requests the game category list for the bound device, using its project id, the current language
 * code and the firmware version text. On success the list is stored in RankCacheStore and the
 * listener is told. On error the listener is told only if an earlier list can still be read from
 * the cache. With no bound device no request is made and the listener is never called.
 */
package app.rank.game;

import android.util.Log;

import app.util.LocaleUtils;
import app.device.WatchController;
import app.device.model.DeviceWebInfo;
import app.rank.api.GameRankApi;
import app.rank.cache.RankCacheStore;
import app.pk.model.GameCategoryList;
import app.pk.rank2.OnRankLoadedListener;
import app.http.HttpRequester;

public class RankLoader {
    public void fetchRankList(OnRankLoadedListener listener) {
        DeviceWebInfo info = WatchController.getInstance().getBoundDeviceWebInfo();
        if (info != null) {
            new GameRankApi().getRankList(String.valueOf(info.getProjectId()), LocaleUtils.getLanguageCode(),
                    WatchController.getInstance().getFirmwareVersionText(),
                    new HttpRequester.ResultCallback() {
                        @Override
                        public <T> void onError(T obj) {
                            Log.d("rank_test", "onFail *: bean "+obj);
                            // The listener fires only when a saved list exists, so the caller can
                            // read it from the cache.
                            GameCategoryList list = RankCacheStore.getInstance().readSavedGameType();
                            if (list != null) {
                                if (listener != null) {
                                    listener.onLoaded();
                                }
                            }
                        }

                        @Override
                        public <T> void onSuccess(T data) {
                            if (data != null) {
                                // The result is cast to GameCategoryList.
                                GameCategoryList list = (GameCategoryList) data;
                                // The getData2 result is passed to setParseData before saving, so
                                // the cached copy includes it.
                                list.setParseData(list.getData2());
                                RankCacheStore.getInstance().saveGameType(list);
                                if (listener != null) {
                                    listener.onLoaded();
                                }
                            }
                        }
                    });
        }
    }


}
