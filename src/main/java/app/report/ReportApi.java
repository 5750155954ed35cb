/*
 * Collects a report from the caller's fields, plus the app ID from UrlConfig and app and device
 * details from DeviceInfo. It then sends the map through the secure service at the report path via
 * the inherited request method.
 */
package app.report;

import android.content.Context;

import app.net.ApiManager;
import app.net.UrlConfig;
import app.http.HttpRequester;
import app.device.info.DeviceInfo;
import app.net.response.BaseResponse;

import java.util.HashMap;

public class ReportApi extends HttpRequester {

    public void submitReport(final Context context, final String userId,
                             final String detail, final String email, final String oper, final String page,
                             ResultCallback callback) {
        // Values here are plain objects, not multipart text bodies as in FeedbackApi.uploadLog, so
        // their encoding is left to the service's addReport call.
        HashMap<String, Object> params = new HashMap<String, Object>() {
            {
                put("detail", detail);
                put("email", email);
                put("oper", oper);
                put("page", page);
                put("userId", userId);
                put("appId", UrlConfig.getInstance().getAppId());
                put("appVer", DeviceInfo.getVersionName(context));
                put("phoneName", DeviceInfo.getDeviceModel());
                put("App_name", DeviceInfo.getAppName());
                put("phoneSystem", DeviceInfo.getOsVersion());
            }
        };
        request(callback, BaseResponse.class,
                ApiManager.getInstance().createSecureService("/common/reportAdd").addReport(params));
    }
}
