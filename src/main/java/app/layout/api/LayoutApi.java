/*
 * Fetches the layout for an id and a language through a service from ApiManager, and delivers the
 * reply parsed as LayoutDataResult to the callback.
 */
package app.layout.api;

import app.http.HttpRequester;
import app.layout.model.LayoutDataResult;
import app.net.ApiManager;

/*******************************
 * 版面圖資源相關API
 ******************************/
public class LayoutApi extends HttpRequester {

    /*********************************
     * 讀取版面圖資源
     ********************************/
    public void fetchLayout(int id, String language, ResultCallback callback) {
        // createPublicService gets only 20 and no path, unlike the path-bound services in the
        // other API classes.
        request(callback, LayoutDataResult.class, ApiManager.getInstance().createPublicService(20).getLayout(id,language));
    }

}
