package app.core.net.base;

/**
 * The URLs UrlConfig.buildUrls works out from a BaseUrlConfig: the API bases that ApiManager builds
 * its Retrofit services on, and the H5 pages.
 */
public class AppUrls {
    private int appId;
    private String apiUrl;
    private String apiUrlBackup;
    private String userApiUrl;
    private String utilsUrl;
    private String weatherUrl;
    private String faqUrl;
    private String blogUrl;
    private String tipsUrl;
    private String privacyUrl;
    private String feedbackUrl;
    private String connectFailedUrl;
    private String questionUrl;
    /** Never set by buildUrls. */
    private String surveyUrl;

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public void setApiUrlBackup(String apiUrlBackup) {
        this.apiUrlBackup = apiUrlBackup;
    }

    public void setUserApiUrl(String userApiUrl) {
        this.userApiUrl = userApiUrl;
    }

    public void setUtilsUrl(String utilsUrl) {
        this.utilsUrl = utilsUrl;
    }

    public void setWeatherUrl(String weatherUrl) {
        this.weatherUrl = weatherUrl;
    }

    public void setFaqUrl(String faqUrl) {
        this.faqUrl = faqUrl;
    }

    public String getFaqUrl() {
        return faqUrl;
    }

    public void setBlogUrl(String blogUrl) {
        this.blogUrl = blogUrl;
    }

    public String getBlogUrl() {
        return blogUrl;
    }

    public void setTipsUrl(String tipsUrl) {
        this.tipsUrl = tipsUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public void setFeedbackUrl(String feedbackUrl) {
        this.feedbackUrl = feedbackUrl;
    }

    public String getFeedbackUrl() {
        return feedbackUrl;
    }

    public void setConnectFailedUrl(String connectFailedUrl) {
        this.connectFailedUrl = connectFailedUrl;
    }

    /** The connection tips page (ConnectTipActivity). */
    public String getConnectFailedUrl() {
        return connectFailedUrl;
    }

    public void setQuestionUrl(String questionUrl) {
        this.questionUrl = questionUrl;
    }

    public String getSurveyUrl() {
        return surveyUrl;
    }

    /** The game tips page (GameTipActivity): the tips page buildUrls sets. */
    public String getGameTipUrl() {
        return tipsUrl;
    }

    /** Base of the signed and timed services: the API URL. */
    public String getSignedBaseUrl() {
        return apiUrl;
    }

    /** Base of the auth service: the API URL. */
    public String getAuthBaseUrl() {
        return apiUrl;
    }

    /** Base of the secure service: the API URL. */
    public String getSecureBaseUrl() {
        return apiUrl;
    }

    /** Base of the data service: the API URL. */
    public String getDataBaseUrl() {
        return apiUrl;
    }
}
