/*
 * Supplies the server endpoints and protocol version for the network layer and hands them to
 * UrlConfig. Each of the three URL getters checks the stored base URL first and uses its own fixed
 * host only when that value is empty. init builds a BaseUrlConfig from these getters, keeps it in
 * connectConfig and then passes it with the context to UrlConfig. bindConnect passes whatever
 * connectConfig holds, so it needs init to have run first; before that the field is still null.
 */
package app.assets;

import android.content.Context;

import app.common.prefs.PermissionPrefs;
import app.core.net.base.BaseUrlConfig;
import app.net.UrlConfig;

import com.dorlebex.hitfitpro.main.base.HitFitApplication;

/**
 * Lazily created singleton without synchronization; the endpoint values are fixed constants, unless
 * a server URL is stored under "BASE_URL" (AboutUsActivity), which then stands for every host.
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
        // An empty stored value means no override. Any non-empty value replaces all three
        // endpoints, so the API, backup and OEM URLs then resolve to the same host.
        String stored = getStoredBaseUrl();
        if (!stored.isEmpty()) {
            return stored;
        }
        return "https://oem.service.example";
    }

    public int getProtocolVersion() {
        return 8;
    }

    public String getApiBackupUrl() {
        String stored = getStoredBaseUrl();
        if (!stored.isEmpty()) {
            return stored;
        }
        return  "https://oem-api2.service.example";

    }

    public String getApiUrl() {
        String stored = getStoredBaseUrl();
        if (!stored.isEmpty()) {
            return stored;
        }
        return "https://oem-api.service.example";
    }

    /** The server URL stored under "BASE_URL" (AboutUsActivity), or "" when none is set. */
    public String getStoredBaseUrl() {
        // Reads through the application instance rather than a caller's context, so the URL
        // getters need no Context argument.
        return PermissionPrefs.getString(HitFitApplication.getInstance(), "BASE_URL", "");
    }

    /**
     * Preferences are read again on every call, but init caches the result in connectConfig. A
     * base URL stored after init therefore only takes effect when init runs again.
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
