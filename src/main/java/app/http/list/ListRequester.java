/*
 * Asks the list endpoint for entries from a given skip value, and the inherited request parses the
 * reply into ListResponse.
 */
package app.http.list;

import app.net.ApiManager;
import app.http.HttpRequester;
import app.http.list.model.ListResponse;

public class ListRequester extends HttpRequester {

    /*获取列表*/
    public void getList(int skip, ResultCallback callback) {
        request(callback, ListResponse.class, ApiManager.getInstance().createSecureService("/common/getList").getCommonList(skip));
    }

}
