/*
 * Makes the watch-face calls to the server: AI faces matched by colour, item detail, install
 * history, the main listing, likes and the rank list. Every method but uploadHardwareInfo follows
 * one pattern: it takes ApiManager's secure service for a path, calls that endpoint's service
 * method, then passes the call to the inherited request helper with the caller's callback and a
 * response class. uploadHardwareInfo differs: it builds multipart text fields, uses the public
 * service and goes through enqueueDirect. The class declares no fields, and every method returns
 * void.
 */
package app.watchface;

import app.http.HttpRequester;
import app.http.api.model.AlarmResponse;
import app.http.api.model.ClassifyListResponse;
import app.http.api.model.DeviceInfo;
import app.http.api.model.ResourceIndexResult;
import app.http.api.model.StyleDetailResult;
import app.net.ApiManager;
import app.net.response.BaseResponse;
import app.watchface.model.DialAIResponse;
import app.watchface.model.DialListResponse;
import app.watchface.model.LikeListResponse;
import app.watchface.model.RankResponse;
import app.watchface.model.WatchfaceLikeRequest;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class DialAIApi extends HttpRequester {

    /**
     * The AI faces for a watch, matched to a colour given as hue, saturation and brightness.
     */
    public void getAiWatchface(int chipId, int screenId, int sdkId, int h, int s, int b,
                               ResultCallback callback) {
        // The colour goes out as three separate ints in h, s, b order, after the chip, screen and
        // SDK ids; swapping any of these same-typed arguments still compiles, so keep call sites
        // in this order.
        request(callback, DialAIResponse.class,
                ApiManager.getInstance()
                        .createSecureService("/watchface/getAiWatchface")
                        .getAiWatchface(chipId, screenId, sdkId, h, s, b));
    }

    public void getItem(int screenId, int id, ResultCallback callback) {
        request(callback, StyleDetailResult.class,
                ApiManager.getInstance()
                        .createSecureService("/watchface/getItem")
                        .getWatchfaceItem(screenId, id));
    }

    /**
     * The MAC address is passed through as given, with no format check or normalisation before it
     * reaches the service method.
     */
    public void getHistoryList(int projectId, String macAddress, ResultCallback callback) {
        request(callback, ClassifyListResponse.class,
                ApiManager.getInstance()
                        .createSecureService("/watchface/getHistoryList")
                        .getHistoryList(projectId, macAddress));
    }

    /**
     * type comes before projectId in both this signature and the service call, so the two stay
     * aligned by position.
     */
    public void getMain(int type, int projectId, ResultCallback callback) {
        request(callback, ResourceIndexResult.class,
                ApiManager.getInstance()
                        .createSecureService("/watchface/getMain")
                        .getMainWatchface(type, projectId));
    }

    public void getLikeList(int projectId, ResultCallback callback) {
        request(callback, LikeListResponse.class,
                ApiManager.getInstance().createSecureService("/watchface/likeList")
                        .getLikeList(projectId)
        );
    }

    /**
     * The six values are copied into a fresh DeviceInfo by name, so the order of the setter calls
     * below does not matter. What matters is that callers pass classifyId, styleId and itemId in
     * this parameter order, since all three are ints and a mix-up still compiles.
     */
    public void addHistory(int projectId, int classifyId, int styleId, int itemId, String btName,
                           String macAddress, ResultCallback callback) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setProjectId(projectId);
        deviceInfo.setClassifyId(classifyId);
        deviceInfo.setItemId(itemId);
        deviceInfo.setStyleId(styleId);
        deviceInfo.setBluetoothName(btName);
        deviceInfo.setMacAddr(macAddress);
        request(callback, AlarmResponse.class,
                ApiManager.getInstance().createSecureService("/watchface/addHistory")
                        .addWatchfaceHistory(deviceInfo));
    }

    /**
     * The reply is typed only as BaseResponse, so no endpoint-specific payload is read.
     */
    public void delHistory(int id, ResultCallback callback) {
        request(callback, BaseResponse.class, ApiManager.getInstance()
                .createSecureService("/watchface/delHistory")
                .deleteWatchfaceHistory(id));
    }

    public void getWatchRank(int projectId, ResultCallback callback) {
        request(callback, RankResponse.class,
                ApiManager.getInstance()
                        .createSecureService("/watchface/getWatchRank")
                        .getWatchRank(projectId)
        );
    }

    /**
     * like and unlike take the same WatchfaceLikeRequest and both expect a plain BaseResponse.
     * They differ only in path and service method, so the same request object can be reused to
     * undo a like.
     */
    public void like(WatchfaceLikeRequest request, ResultCallback callback) {
        request(callback, BaseResponse.class,
                ApiManager.getInstance()
                        .createSecureService("/watchface/like")
                        .likeWatchface(request)
        );
    }

    public void unlike(WatchfaceLikeRequest request, ResultCallback callback) {
        request(callback, BaseResponse.class,
                ApiManager.getInstance()
                        .createSecureService("/watchface/unlike")
                        .unlikeWatchface(request)
        );
    }

    /**
     * Sends the hardware details as three text/plain parts keyed hardwareInfo, lcd and
     * toolVersion; the int lcd is first turned into its decimal string, so 240 becomes "240". The
     * reply is typed as DialListResponse.
     */
    public void uploadHardwareInfo(String hardwareInfo, int lcd, String toolVersion, ResultCallback callback){
        // The double-brace form creates an anonymous HashMap subclass and fills its three entries
        // in an instance initializer before the map is passed on.
        HashMap<String, RequestBody> map = new HashMap<String, RequestBody>(){{
            put("hardwareInfo", RequestBody.create(MediaType.parse("text/plain"),hardwareInfo));
            put("lcd", RequestBody.create(MediaType.parse("text/plain"),String.valueOf(lcd)));
            put("toolVersion", RequestBody.create(MediaType.parse("text/plain"),toolVersion));
        }};
        // Unlike the other methods, this goes through enqueueDirect on ApiManager's public service
        // rather than through request on the secure one.
        enqueueDirect(callback, DialListResponse.class,
                ApiManager.getInstance().createPublicService(20L)
                        .getDialList(map));
    }
}
