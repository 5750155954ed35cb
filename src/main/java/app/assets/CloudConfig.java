package app.assets;

import android.content.Context;

import app.net.UrlConfig;
import app.net.config.BaseUrlConfig;

/**
 * Lazily created singleton without synchronization; the endpoint values are fixed constants rather
 * than read from config.
 */
public class CloudConfig {
    public static CloudConfig instance = null;
    public BaseUrlConfig connectConfig;
    public boolean initialized = false;

    public static CloudConfig getInstance() {
        if (instance == null)
            instance = new CloudConfig();
        return instance;
    }

    public String getOemUrl() {

        return "https://oem.service.example";
    }

    public int getProtocolVersion() {
        return 8;
    }

    public String getApiBackupUrl() {

        return  "https://oem-api2.service.example";

    }

    public String getApiUrl() {
        return "https://oem-api.service.example";
    }

    /**
     * Sets the same API URL twice, which has no further effect beyond the first call.
     */
    public BaseUrlConfig buildConnectConfig() {
        BaseUrlConfig config = new BaseUrlConfig();
        config.setApiUrl(getApiUrl());
        config.setApiUrl(getApiUrl());
        config.setOemUrl(getOemUrl());
        config.setApiBackupUrl(getApiBackupUrl());
        config.setProtocolVersion(getProtocolVersion());
        return config;
    }

    /**
     * Builds the endpoint config and hands it to UrlConfig; initialized is never set here, so
     * isInitialized stays false.
     */
    public void init(Context ctx) {
        connectConfig = buildConnectConfig();
        connectConfig.setProtocolVersion(getProtocolVersion());
        bindConnect(ctx);
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void bindConnect(Context context) {
        UrlConfig.getInstance().applyConfig(connectConfig, context);
    }

    public void release() {
        dispose();
    }

    public void dispose() {

    }
}
