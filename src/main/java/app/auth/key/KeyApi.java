/*
 * Requests the file key for a token: ApiManager's shared instance builds a service from 10 and the
 * path /file/getKey, and the reply of getFileKey is parsed as CredentialsResult and passed to the
 * callback.
 */
package app.auth.key;

import app.auth.key.model.CredentialsResult;
import app.http.HttpRequester;
import app.net.ApiManager;

/*******************************
 * 密钥获取相关API
 ******************************/
public class KeyApi extends HttpRequester {

    /*********************************
     * 获取服务密钥
     ********************************/
    public void fetchKey(String token, ResultCallback callback) {
        request(callback, CredentialsResult.class, ApiManager.getInstance().createTimedService(10, "/file/getKey").getFileKey(token));
    }

}
