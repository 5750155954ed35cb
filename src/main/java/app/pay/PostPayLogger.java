/*
 * Turns a dial unlock request into JSON with Gson and writes it to the Android debug log under a
 * fixed tag. A null request is dropped before any work.
 */
package app.pay;

import android.util.Log;

import app.http.HttpRequester;
import app.pay.model.DialUnlockRequest;
import com.google.gson.Gson;

public class PostPayLogger extends HttpRequester {

    public void logPostPay(DialUnlockRequest unlockRequest, ResultCallback callback) {
        if (unlockRequest == null) return;
        String json = new Gson().toJson(unlockRequest);
        Log.d("网络请求", "postPayAdd: " + json);
    }
}
