/*
 * Describes one firmware entry returned by FirmwareResponse.getData2: version bounds, a download
 * url, an md5 string and detail text.
 */
package app.http.api.model;

import java.io.Serializable;

public class FirmwareInfo implements Serializable {
    /**
     * These fields are private, but Gson fills them by reflection anyway, so JSON keys must match
     * these names.
     */
    private String detail;
    private int id;
    /**
     * latestVer and minVer are plain strings; comparing them needs version-aware parsing, since
     * text order puts "10" before "9".
     */
    private String latestVer;
    /**
     * Only stored; nothing here checks it against any data.
     */
    private String md5;
    private String minVer;
    private String url;

    public String getDetail() {
        return detail;
    }

    public int getId() {
        return id;
    }

    public String getLatestVer() {
        return latestVer;
    }

    public String getMd5() {
        return md5;
    }

    public String getMinVer() {
        return minVer;
    }

    public String getUrl() {
        return url;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLatestVer(String latestVer) {
        this.latestVer = latestVer;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setMinVer(String minVer) {
        this.minVer = minVer;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
