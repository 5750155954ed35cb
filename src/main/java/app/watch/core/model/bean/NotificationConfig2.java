/*
 * Holds one on/off flag per notification source, read through getters only. Gson fills the fields
 * by matching JSON keys to field names, so renaming a field leaves its flag at false.
 */
package app.watch.core.model.bean;

/**
 * Which phone notifications go to the watch. It is filled through Gson from the settings'
 * NotificationSwitchEntity, so the fields carry that entity's names (including "Sms").
 */
public class NotificationConfig2 {
    /**
     * The capital S is the JSON key Gson matches; a field named sms would no longer pick up that
     * key and isSms would return false.
     */
    private boolean Sms;
    private boolean call;
    private boolean gmail;
    private boolean qq;
    private boolean skype;
    private boolean twitter;
    private boolean whatapp;
    private boolean wechat;
    private boolean faceBook;
    private boolean outlook;
    private boolean instagram;
    private boolean linkedin;
    private boolean snapchat;
    private boolean pinterest;
    private boolean line;
    private boolean kakao;
    private boolean telegram;
    private boolean viber;
    private boolean mail;

    /**
     * With no setters here, a key absent from the parsed JSON leaves its flag at Java's default
     * false.
     */
    public boolean isSms() {
        return Sms;
    }

    public boolean isCall() {
        return call;
    }

    public boolean isGmail() {
        return gmail;
    }

    public boolean isQq() {
        return qq;
    }

    public boolean isSkype() {
        return skype;
    }

    public boolean isTwitter() {
        return twitter;
    }

    public boolean isWhatapp() {
        return whatapp;
    }

    public boolean isWechat() {
        return wechat;
    }

    public boolean isFaceBook() {
        return faceBook;
    }

    public boolean isOutlook() {
        return outlook;
    }

    public boolean isInstagram() {
        return instagram;
    }

    public boolean isLinkedin() {
        return linkedin;
    }

    public boolean isSnapchat() {
        return snapchat;
    }

    public boolean isPinterest() {
        return pinterest;
    }

    public boolean isLine() {
        return line;
    }

    public boolean isKakao() {
        return kakao;
    }

    public boolean isTelegram() {
        return telegram;
    }

    public boolean isViber() {
        return viber;
    }

    public boolean isMail() {
        return mail;
    }
}
