/*
 * Holds the active BaseUrlConfig and the AppUrls built from it. applyConfig must run before
 * getUrls or getAppId, because urls is null until then. buildUrls uses the primary host unless the
 * "IS_BASE_URL_1" preference flag is false. It builds web page URLs from getBaseUrl and API URLs
 * from the chosen host. reloadUrls and refreshUrls rebuild from the stored config, so a change to
 * that flag takes effect.
 */
package app.net;

import android.content.Context;

import app.core.net.base.AppUrls;
import app.core.net.base.BaseUrlConfig;
import app.http.PrefsHelper;

public class UrlConfig {
    /**
     * Created lazily on the first getInstance call and shared afterwards.
     */
    public static UrlConfig instance;
    public AppUrls urls;
    public BaseUrlConfig baseConfig;

    public static UrlConfig getInstance() {
        if (instance == null) {
            instance = new UrlConfig();
        }
        return instance;
    }

    public int getAppId() {
        return this.urls.getAppId();
    }

    public void applyConfig(BaseUrlConfig config, Context context) {
        // urls is built from config before baseConfig is stored.
        this.urls = buildUrls(config, context);
        baseConfig = config;
    }

    public void reloadUrls(Context context) {
        AppUrls urls = this.urls;
        // Does nothing if applyConfig has never run.
        if (this.baseConfig != null) {
            applyConfig(baseConfig, context);
        }
    }

    public void refreshUrls(Context context) {
        AppUrls urls = this.urls;
        if (this.baseConfig != null) {
            applyConfig(baseConfig, context);
        }
    }

    public AppUrls getUrls() {
        return this.urls;
    }

    public AppUrls buildUrls(BaseUrlConfig config, Context context) {
        AppUrls urls = new AppUrls();
        String baseUrl = config.getPrimaryUrl();
        // The flag defaults to true, so the primary host is used when the flag was never saved.
        if (!PrefsHelper.getFlag(context, "IS_BASE_URL_1", true)) {
            baseUrl = config.getSecondaryUrl();
        }
        // Page URLs always come from getBaseUrl, whichever API host was chosen.
        urls.setFaqUrl(config.getBaseUrl() + "/H5/faq/faq.html");
        urls.setBlogUrl(config.getBaseUrl() + "/H5/blog/index.html");
        urls.setTipsUrl(config.getBaseUrl() + "/H5/tips/index.html");
        urls.setPrivacyUrl(config.getBaseUrl() + "/H5/privacy/index.html");
        urls.setFeedbackUrl(config.getBaseUrl() + "/H5/feedback/feedback.html");
        urls.setConnectFailedUrl(config.getBaseUrl() + "/H5/faq/ConnectFailed.html");
        urls.setQuestionUrl(config.getBaseUrl() + "/H5/question/index.html");
        // In single-host mode, every API URL is the chosen host unchanged, without path suffixes,
        // and no backup URL is set.
        if (config.isSingleHost()) {
            urls.setApiUrl(baseUrl + "");
            urls.setUserApiUrl(baseUrl + "");
            urls.setUtilsUrl(baseUrl + "");
            urls.setWeatherUrl(baseUrl + "");
        } else {
            urls.setApiUrl(baseUrl + "/api/");
            // The backup is always the primary host plus "/api/", even when the secondary host is
            // active.
            urls.setApiUrlBackup(config.getPrimaryUrl() + "/api/");
            urls.setUserApiUrl(baseUrl + "/api/");
            urls.setUtilsUrl(baseUrl + "/utils/");
            urls.setWeatherUrl(baseUrl + "/weather/");
        }
        urls.setAppId(config.getAppId());
        return urls;
    }

    public BaseUrlConfig getBaseConfig() {
        return this.baseConfig;
    }
}
