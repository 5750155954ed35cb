/*
 * Builds requests against the secure service that ApiManager creates for each endpoint path,
 * covering the SDK log config, a feedback submission and a log upload. Each method makes its
 * service call and passes it, with the caller's callback and the expected response class, to the
 * inherited request method. uploadLog differs from the other two because it sends its fields as a
 * map of text/plain multipart bodies rather than as one object.
 */
package app.feedback;

import android.content.Context;

import app.net.ApiManager;
import app.http.HttpRequester;
import app.device.info.DeviceInfo;
import app.feedback.model.FeedbackInfo;
import app.feedback.model.SdkLogConfig;
import app.net.response.BaseResponse;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class FeedbackApi extends HttpRequester {

    public void fetchSdkLogConfig(String tag, ResultCallback callback) {
        // The service call takes the fixed argument 1. The result is typed as SdkLogConfig, whose
        // raw data string is decoded later by that class's own getters.
        request(callback, SdkLogConfig.class,
                ApiManager.getInstance().createSecureService("/common/getSDKLogConfig").getSdkLogConfig(1));
    }

    public void submitFeedback(final FeedbackInfo feedback, ResultCallback callback) {
        request(callback, BaseResponse.class,
                ApiManager.getInstance().createSecureService("/common/feedback").submitFeedback(feedback));
    }

    public void uploadLog(final Context context, String appLogUrl, final int bluetooth, final String macAddr,
                          final String firmVer, final String UIVer,
                          final int logConfigId, int watchfaceId, final String url, HttpRequester.ResultCallback callback) {
        // An anonymous HashMap subclass fills the parts in its instance initializer and reads the
        // method's parameters there. The bluetooth argument goes out under the projectId part
        // name.
        Map<String, RequestBody> params = new HashMap<String, RequestBody>() {
            {
                put("projectId", RequestBody.create(MediaType.parse("text/plain"), String.valueOf(bluetooth)));
                put("logConfigId", RequestBody.create(MediaType.parse("text/plain"), String.valueOf(logConfigId)));
                put("macAddr", RequestBody.create(MediaType.parse("text/plain"), macAddr));
                put("appVer", RequestBody.create(MediaType.parse("text/plain"), DeviceInfo.getVersionName(context)));
                put("phoneName", RequestBody.create(MediaType.parse("text/plain"), DeviceInfo.getDeviceModel()));
                put("App_name", RequestBody.create(MediaType.parse("text/plain"), DeviceInfo.getAppName()));
                put("uiVer", RequestBody.create(MediaType.parse("text/plain"), UIVer));
                put("phoneSystem", RequestBody.create(MediaType.parse("text/plain"), DeviceInfo.getOsVersion()));
                put("firmVer", RequestBody.create(MediaType.parse("text/plain"), firmVer));
                put("logUrl", RequestBody.create(MediaType.parse("text/plain"), url));
            }
        };
        // The watchfaceId part is sent only when the ID is nonzero: 0 leaves it out, while 12 adds
        // a part with the text 12.
        if (watchfaceId != 0) {
            params.put("watchfaceId", RequestBody.create(MediaType.parse("text/plain"), String.valueOf(watchfaceId)));
        }
        request(callback, BaseResponse.class,
                ApiManager.getInstance().createSecureService("/data/add").uploadData(params));
    }
}
