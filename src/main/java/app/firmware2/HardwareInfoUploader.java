/*
 * Sends the hardware info text as a single text/plain multipart part named hardwareInfo through
 * the public service that ApiManager creates, expecting a SportUiListResponse back. It hands the
 * call to enqueueDirect rather than to the request method the other API classes use.
 */
package app.firmware2;

import app.net.ApiManager;
import app.http.HttpRequester;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class HardwareInfoUploader extends HttpRequester {

    public void uploadHardwareInfo(final String info, ResultCallback callback) {
        HashMap<String, RequestBody> params = new HashMap<String, RequestBody>() {
            {
                put("hardwareInfo", RequestBody.create(MediaType.parse("text/plain"), info));
            }
        };
        enqueueDirect(callback, SportUiListResponse.class,
                ApiManager.getInstance().createPublicService(20L).getSportBinList(params));
    }
}
