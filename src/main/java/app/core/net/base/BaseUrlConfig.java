package app.core.net.base;

/**
 * The cloud hosts the app talks to, as CloudConfig builds them: the API host (primary), its backup
 * (secondary) and the OEM host that serves the H5 pages. UrlConfig turns them into AppUrls.
 */
public class BaseUrlConfig {
    private String apiUrl;
    private String apiBackupUrl;
    private String oemUrl;
    /** Also the app's id on the server (FeedBackActivity sends it as appId). */
    private int protocolVersion;
    /**
     * Nothing sets it, so every host is a full server whose API sits under /api/, /utils/ and
     * /weather/.
     */
    private boolean singleHost;

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public void setApiBackupUrl(String apiBackupUrl) {
        this.apiBackupUrl = apiBackupUrl;
    }

    public void setOemUrl(String oemUrl) {
        this.oemUrl = oemUrl;
    }

    public void setProtocolVersion(int protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    /** The API host used while pref IS_BASE_URL_1 is true. */
    public String getPrimaryUrl() {
        return apiUrl;
    }

    /** The backup API host, used when pref IS_BASE_URL_1 is false. */
    public String getSecondaryUrl() {
        return apiBackupUrl;
    }

    /** The host of the H5 pages. */
    public String getBaseUrl() {
        return oemUrl;
    }

    public boolean isSingleHost() {
        return singleHost;
    }

    /**
     * Returns protocolVersion, which is 0 until setProtocolVersion is called.
     */
    public int getAppId() {
        return protocolVersion;
    }

    /** The privacy page, the same page that UrlConfig.buildUrls gives AppUrls. */
    public String getPrivacyUrl() {
        // Joined with no slash handling: an oemUrl of "x/" gives "x//H5/privacy/index.html". A
        // null oemUrl gives "null/H5/privacy/index.html".
        return getBaseUrl() + "/H5/privacy/index.html";
    }
}
