/*
 * Holds the parsed rank data from RankResponse.getData2: a base URL plus two lists, free and vip,
 * of StyleEntry, each pairing a number with a WatchStyle. Gson leaves either list null when the
 * reply lacks it.
 */
package app.watchface.model;

import java.io.Serializable;
import java.util.List;

public class StyleGroup implements Serializable {
    public String baseUrl;
    public List<StyleEntry> free;
    public List<StyleEntry> vip;

    public String getBaseUrl() {
        return baseUrl;
    }

    public List<StyleEntry> getFree() {
        return free;
    }

    public List<StyleEntry> getVip() {
        return vip;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setFree(List<StyleEntry> free) {
        this.free = free;
    }

    public void setVip(List<StyleEntry> vip) {
        this.vip = vip;
    }

    /**
     * Pairs a WatchStyle with an int num. Nothing here sorts the lists by num, so list order is
     * the order of the parsed JSON.
     */
    public class StyleEntry implements Serializable {
        public int num;
        public WatchStyle style;

        public int getNum() {
            return num;
        }

        public WatchStyle getStyle() {
            return style;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public void setStyle(WatchStyle style) {
            this.style = style;
        }
    }
}
