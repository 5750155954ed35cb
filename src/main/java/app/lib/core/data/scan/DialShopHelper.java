package app.lib.core.data.scan;

import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import app.util2.PrefsUtils;

/**
 * Remembers which watch (by MAC address) the cached dial shop list and today's data belong to, so
 * that binding another watch can drop what was cached for the previous one.
 */
public class DialShopHelper {
    private static final String KEY_DIAL_SHOP_MAC = "DIAL_SHOP_MAC";

    /** True when the cached dial shop list was made for the watch with this MAC address. */
    public boolean hasCachedList(String mac) {
        String cachedMac = PrefsUtils.getString2(HitFitApplication.getInstance(), KEY_DIAL_SHOP_MAC, "");
        // A null MAC never matches, whatever is stored.
        return mac != null && mac.equals(cachedMac);
    }

    /** Marks the dial shop cache as belonging to the watch with this MAC address. */
    public void cacheDialShops(String mac) {
        // Only one MAC is kept, so marking another watch replaces the previous one.
        PrefsUtils.putString2(HitFitApplication.getInstance(), KEY_DIAL_SHOP_MAC, mac == null ? "" : mac);
    }
}
