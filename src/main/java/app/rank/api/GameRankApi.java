/*
 * Each method builds a service from the shared ApiManager instance with createSecureService, bound
 * to one endpoint path. It calls one method on that service with the caller's arguments and hands
 * the call, with the class to parse the reply into, to the inherited request. No method keeps
 * state or returns a value, and results arrive only through the ResultCallback. Go by the path,
 * not the method name: all seven prefetch-named methods call /pk/ endpoints (openBox, start,
 * upload, cancel, balance, like, detail).
 */
package app.rank.api;

import android.text.TextUtils;

import app.http.HttpRequester;
import app.net.ApiManager;
import app.net.response.BaseResponse;
import app.pk.model.BoxList;
import app.pk.model.GameCategoryList;
import app.pk.model.GameInfoList;
import app.pk.model.PkDetailResponse;
import app.pk.model.PkRoomResponse;
import app.pk.model.PkSummary;
import app.pk.model.PkUpload;
import app.pk.model.PkUserList;
import app.pk.model.UserRankList;

/*******************************
 * 競賽排名相關 API
 ******************************/
public class GameRankApi extends HttpRequester {
    /*********************************
     * 載入本週個人排行榜
     ********************************/
    public void getWeekGameRank(int type, ResultCallback callback) {
        // Calls getWeekGameRank with type on /GameRank/getWeek and parses the reply as
        // UserRankList. The other rank methods follow this same pattern and differ only in path,
        // service method and arguments.
        request(callback, UserRankList.class, ApiManager.getInstance().createSecureService("/GameRank/getWeek")
                .getWeekGameRank(type));
    }

    /*********************************
     * 努力值排行榜
     ********************************/
    public void getGameRank(int type, ResultCallback callback) {
        // Sends type alone to /GameRank/get with no region. getLocalGameRank makes the regional
        // form of the query on /GameRank/getLocal.
        request(callback, UserRankList.class, ApiManager.getInstance().createSecureService("/GameRank/get")
                .getGameRank(type));
    }

    /*********************************
     * 本週地區排行榜
     ********************************/
    public void getWeekLocalGameRank(int type, String continentCode, ResultCallback callback) {
        // continentCode goes to getWeekLocalGameRank as given, with no null or empty check in this
        // method.
        request(callback, UserRankList.class, ApiManager.getInstance().createSecureService("/GameRank/getWeekLocal")
                .getWeekLocalGameRank(type, continentCode));
    }

    /*********************************
     * 努力值地區排名
     ********************************/
    public void getLocalGameRank(int type, String continentCode, ResultCallback callback) {
        // Both type and continentCode go to getLocalGameRank on /GameRank/getLocal, and the reply
        // is read as UserRankList.
        request(callback, UserRankList.class, ApiManager.getInstance().createSecureService("/GameRank/getLocal")
                .getLocalGameRank(type, continentCode));
    }

    /*********************************
     * PK歷史記录
     ********************************/
    public void getRankTotal(int id, int recordType, String event, ResultCallback callback) {
        // TextUtils.isEmpty is true for both null and a zero-length string. Either one takes this
        // branch, which calls getGameTotalByLang and sends no event.
        if (TextUtils.isEmpty(event)) {
            request(callback, GameInfoList.class, ApiManager.getInstance().createSecureService("/game/getGameTotal")
                    .getGameTotalByLang(id, recordType));
        } else {
            // Only this branch sends event. Both branches use /game/getGameTotal and a
            // GameInfoList reply, and differ only in the service method called.
            request(callback, GameInfoList.class, ApiManager.getInstance().createSecureService("/game/getGameTotal")
                    .getGameTotal(id, recordType, event));
        }
    }


    /*********************************
     * 取得運動項目列表
     ********************************/
    public void getRankList(String searchType, int fitnessType, String language, ResultCallback callback) {
        // searchType, fitnessType and language go to getGameRankList in that order, and the reply
        // is parsed as GameCategoryList.
        request(callback, GameCategoryList.class, ApiManager.getInstance().createSecureService("/game/getRankList")
                .getGameRankList(searchType, fitnessType, language));
    }

    /**
     * Opens a PK box (pk/openBox): id is the box type, recordType the user's web id; the reply
     * lists what the box held.
     */
    public void prefetchRankTotal(int id, int recordType, ResultCallback callback) {
        // id and recordType reach openBox in the same order, and the reply is parsed as BoxList.
        request(callback, BoxList.class, ApiManager.getInstance().createSecureService("/pk/openBox")
                .openBox(id, recordType));
    }

    /**
     * Starts a PK (pk/start): id is how long, in seconds, to wait for an opponent; the reply is the room.
     */
    public void prefetchRankPage(int id, PkSummary item, ResultCallback callback) {
        // item goes to startPk as a PkSummary object after id, and the reply class is
        // PkRoomResponse.
        request(callback, PkRoomResponse.class, ApiManager.getInstance().createSecureService("/pk/start")
                .startPk(id, item));
    }

    /*********************************
     * 預覽運動項目排行榜
     ********************************/
    public void prefetchRankItem(PkUpload infoParam, ResultCallback callback) {
        // Sends infoParam to uploadPk on /pk/upload. The reply is read only as BaseResponse, with
        // no typed data class.
        request(callback, BaseResponse.class, ApiManager.getInstance().createSecureService("/pk/upload")
                .uploadPk(infoParam));
    }

    /*********************************
     * 載入個人排行榜
     ********************************/
    public void getRank(int type, String email, ResultCallback callback) {
        // Sends type and email to getRankByDate on /rank/get. The service method's name differs
        // from this method's, so trace by the path.
        request(callback, UserRankList.class, ApiManager.getInstance().createSecureService("/rank/get")
                .getRankByDate(type, email));
    }

    /*********************************
     * 個人賽本週地區排行榜
     ********************************/
    public void getWeekLocalRank(int type, String email, ResultCallback callback) {
        // Calls getWeekLocalRank on /rank/getWeekLocal2 with type and email only. Unlike
        // getLocalRank, it sends no continentCode.
        request(callback, UserRankList.class, ApiManager.getInstance().createSecureService("/rank/getWeekLocal2")
                .getWeekLocalRank(type, email));
    }

    /*********************************
     * 個人賽地區排名
     ********************************/
    public void getLocalRank(int type, String email, String continentCode, ResultCallback callback) {
        // type, email and continentCode go to getLocalRank on /rank/getLocal in that order.
        request(callback, UserRankList.class, ApiManager.getInstance().createSecureService("/rank/getLocal")
                .getLocalRank(type, email, continentCode));
    }

    /*********************************
     * 預取PK紀录統計
     ********************************/
    public void prefetchGameCount(int category, ResultCallback callback) {
        // Cancels the user's wait for a PK opponent (pk/cancel); category is the user's web id.
        request(callback, BaseResponse.class, ApiManager.getInstance().createSecureService("/pk/cancel")
                .cancelPk(category));
    }

    /*********************************
     * 取得PK紀录統計
     ********************************/
    public void getGameCount(int category, ResultCallback callback) {
        // Sends category to getGameCount on /game/count. The reply is read as a plain BaseResponse
        // with no typed data class.
        request(callback, BaseResponse.class, ApiManager.getInstance().createSecureService("/game/count")
                .getGameCount(category));
    }

    /*********************************
     * 預取本週個人排行榜
     ********************************/
    public void prefetchWeekGameRank(int value, ResultCallback callback) {
        // The players of the user's PK with their values, for the settlement (pk/balance).
        request(callback, PkUserList.class, ApiManager.getInstance().createSecureService("/pk/balance")
                .getPkBalance(value));
    }

    /*********************************
     * 预取努力值排行榜
     ********************************/
    public void prefetchGameRank(int category, ResultCallback callback) {
        // Likes the player whose web id is category (pk/like).
        request(callback, BaseResponse.class, ApiManager.getInstance().createSecureService("/pk/like")
                .likePkUser(category));
    }

    /*********************************
     * 預取個人排行榜
     ********************************/
    public void prefetchWeekRank(int value, ResultCallback callback) {
        // The user's PK record (pk/detail); webId in it is the running PK, 0 without one.
        request(callback, PkDetailResponse.class, ApiManager.getInstance().createSecureService("/pk/detail")
                .getPkDetail(value));
    }

    /*********************************
     * 載入本週個人排行榜
     ********************************/
    public void getWeekRank(int type, ResultCallback callback) {
        // Calls getWeekRank2 on /rank/getWeek2 with type. Like the other /rank/ and /GameRank/
        // calls, the reply is parsed as UserRankList.
        request(callback, UserRankList.class, ApiManager.getInstance().createSecureService("/rank/getWeek2")
                .getWeekRank2(type));
    }

}
