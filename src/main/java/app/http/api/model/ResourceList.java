/*
 * Holds a typed list of DialUnlockRequest in data, whereas ResourceListResponse keeps the same
 * kind of list as text until getData2 is called.
 */
package app.http.api.model;

import app.pay.model.DialUnlockRequest;

import java.io.Serializable;
import java.util.List;

public class ResourceList implements Serializable {
    public List<DialUnlockRequest> data;

    public List<DialUnlockRequest> getData() {
        return data;
    }

    public void setData(List<DialUnlockRequest> data) {
        this.data = data;
    }
}
