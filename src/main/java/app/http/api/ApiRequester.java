/*
 * Builds one Retrofit call per endpoint through ApiManager's service factories and hands it, with
 * the class to parse into, to the inherited request, where it takes either the POST path or the
 * deduplicated path.
 */
package app.http.api;

import app.net.ApiManager;
import app.net.UrlConfig;
import app.http.HttpRequester;
import app.http.api.model.AlarmListResponse;
import app.http.api.model.AppInfoResponse;
import app.http.api.model.FirmwareResponse;
import app.http.api.model.ItemListResult;

public class ApiRequester extends HttpRequester {

    public void getAppInfo(ResultCallback callback) {
        request(callback, AppInfoResponse.class, ApiManager.getInstance().createAuthService("/app/getInfo").getAppInfo(UrlConfig.getInstance().getAppId()));
    }

    /**
     * Hits the same path with the same app id as getAppInfo; the only differences are the service
     * factory and the 20L passed to it.
     */
    public void getAppInfoTimed(ResultCallback callback) {
        request(callback, AppInfoResponse.class, ApiManager.getInstance().createSignedService(20L,"/app/getInfo").getAppInfo(UrlConfig.getInstance().getAppId()));
    }

    public void getAlarmList(ResultCallback callback) {
        request(callback, AlarmListResponse.class, ApiManager.getInstance().createSecureService("/alarm/list").getAlarmList());
    }

    /**
     * 获取最新固件
     */
    public void getFirmware(int bid, String now, ResultCallback callback) {
        // bid and now go to the service unchanged; the reply's entries come out as FirmwareInfo
        // through FirmwareResponse.getData2.
        request(callback, FirmwareResponse.class, ApiManager.getInstance().createSecureService("/common/firmware").getFirmware(bid, now));
    }

    public void getWatchfaceList(int bid, ResultCallback callback) {
        request(callback, ItemListResult.class, ApiManager.getInstance().createSecureService("/watchface/getNewWatchface").getNewWatchface(bid));
    }


    public void noop(int placeholder, ResultCallback callback) {}


}
