/*
 * Serializable profile that holds link strings, a watch-face source number, and birth time, height
 * and weight. For the last three, a stored zero is treated as unset and a fixed default is
 * returned in its place.
 */
package app.user.profile;

import java.io.Serializable;

public class UserProfile implements Serializable {

    private String privacy;
    private String resource;
    private String faq;
    private int watchfaceSrc;

    /**
     * These three fields are public, so direct reads skip the zero-to-default substitution done by
     * their getters.
     */
    public long birth;
    public float height;
    public float weight;

    public long getBirth() {
        // Zero means unset; a fixed millisecond value is returned instead.
        if (birth == 0) {
            return 946656000000L;
        }
        return birth;
    }

    public String getFaq() {
        return faq;
    }

    public float getHeight() {
        // A stored height of 0 reads back as 170, and a weight of 0 reads back as 70.
        if (height == 0) {
            return 170;
        }
        return height;
    }

    public String getPrivacy() {
        return privacy;
    }

    public String getResource() {
        return resource;
    }

    public int getWatchfaceSrc() {
        return watchfaceSrc;
    }

    public float getWeight() {
        if (weight == 0) {
            return 70;
        }
        return weight;
    }

    public void setBirth(long birth) {
        this.birth = birth;
    }

    public void setFaq(String faq) {
        this.faq = faq;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public void setWatchfaceSrc(int watchfaceSrc) {
        this.watchfaceSrc = watchfaceSrc;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }
}
