/*
 * Gson model for the watch picture data in LayoutPackage: a base URL string plus two string lists,
 * picture and point.
 */
package app.layout.model;

import java.io.Serializable;
import java.util.List;

/*****************************
 * 腕錶圖资源
 *****************************/
public class WatchPicture implements Serializable {

    public String baseUrl;

    /**
     * Either list is null when its JSON key is absent, and the setters store the list reference
     * they are given.
     */
    public List<String> picture;

    public List<String> point;

    public String getBaseUrl() {
        return baseUrl;
    }

    public List<String> getPicture() {
        return picture;
    }

    public List<String> getPoint() {
        return point;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setPicture(List<String> picture) {
        this.picture = picture;
    }

    public void setPoint(List<String> point) {
        this.point = point;
    }
}
