/*
 * Wraps AppInfo as a typed data field, so Gson decodes it together with the envelope and no
 * getData2 step is needed.
 */
package app.http.api.model;

import app.net.response.BaseResponse;

import java.io.Serializable;

public class AppInfoResponse extends BaseResponse implements Serializable {

    public AppInfo data;

    public AppInfo getData() {
        return data;
    }

    public void setData(AppInfo data) {
        this.data = data;
    }

}
