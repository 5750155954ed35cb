/*
 * Wraps one ResourceIndex in data, whereas ResourceIndexResult holds its data as a string.
 */
package app.http.api.model;

import java.io.Serializable;

public class IndexResponse implements Serializable {
    public ResourceIndex data;

    public ResourceIndex getData() {
        return this.data;
    }

    public void setData(ResourceIndex data) {
        this.data = data;
    }
}
