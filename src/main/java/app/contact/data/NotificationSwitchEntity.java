/*
 * Serializable set of per-source notification switches plus a master close-all flag. Every source
 * switch starts on except other, and the flag starts off. setCloseAll(true) turns every switch off
 * at once, while the single setters change one switch and leave the flag alone.
 * DeviceSettingEntity calls setCloseAll(true) whenever its FeatureBits check does not report app
 * management as enabled.
 */
package app.contact.data;

import java.io.Serializable;

public class NotificationSwitchEntity implements Serializable {

    /**
     * Master flag. Its getter isCloseAll() has the same name, which Java allows because fields and
     * methods are kept apart. Writing this public field directly clears no switch.
     */
    public boolean isCloseAll = false;

    public boolean Sms = true;// 短信
    public boolean call = true;// 来电
    public boolean gmail = true;// 谷歌邮箱
    public boolean qq = true;// QQ
    public boolean skype = true;
    public boolean twitter = true;//tt
    public boolean whatapp = true;//wt
    public boolean wechat = true;//wx
    public boolean faceBook = true;
    public boolean outlook = true;
    public boolean instagram = true;
    public boolean linkedin = true;
    public boolean snapchat = true;
    public boolean pinterest = true;
    public boolean line = true;
    public boolean kakao = true;
    public boolean telegram = true;
    public boolean viber = true;

    /**
     * The only source switch that is off by default; mail, like the named apps, starts on.
     */
    public boolean other = false;
    public boolean mail = true;

    /**
     * Getters return the raw field; none of them looks at isCloseAll.
     */
    public boolean isCall() {
        return call;
    }

    public boolean isCloseAll() {
        return isCloseAll;
    }

    public boolean isFaceBook() {
        return faceBook;
    }

    public boolean isGmail() {
        return gmail;
    }

    public boolean isInstagram() {
        return instagram;
    }

    public boolean isKakao() {
        return kakao;
    }

    public boolean isLine() {
        return line;
    }

    public boolean isLinkedin() {
        return linkedin;
    }

    public boolean isMail() {
        return mail;
    }

    public boolean isOther() {
        return other;
    }

    public boolean isOutlook() {
        return outlook;
    }

    public boolean isPinterest() {
        return pinterest;
    }

    public boolean isQq() {
        return qq;
    }

    public boolean isSkype() {
        return skype;
    }

    public boolean isSms() {
        return Sms;
    }

    public boolean isSnapchat() {
        return snapchat;
    }

    public boolean isTelegram() {
        return telegram;
    }

    public boolean isTwitter() {
        return twitter;
    }

    public boolean isViber() {
        return viber;
    }

    public boolean isWechat() {
        return wechat;
    }

    public boolean isWhatapp() {
        return whatapp;
    }

    /**
     * Changes this one switch only. isCloseAll keeps its value, so the flag can read true while
     * this switch is back on; the other single setters behave the same way.
     */
    public void setCall(boolean call) {
        this.call = call;
    }

    /**
     * Setting true stores the flag and clears all 20 switches, mail and other included. Setting
     * false only resets the flag and restores nothing, so after setCloseAll(true) and then
     * setCloseAll(false) every switch stays off until it is set one by one.
     */
    public void setCloseAll(boolean closeAll) {
        isCloseAll = closeAll;
        if (closeAll){
            Sms = false;// 短信
            call = false;// 来电
            gmail = false;// 谷歌邮箱
            qq = false;// QQ
            skype = false;
            twitter = false;//tt
            whatapp = false;//wt
            wechat = false;//wx
            faceBook = false;
            outlook = false;
            instagram = false;
            linkedin = false;
            snapchat = false;
            pinterest = false;
            line = false;
            kakao = false;
            telegram = false;
            viber = false;

            other = false;
            mail = false;
        }
    }

    public void setFaceBook(boolean faceBook) {
        this.faceBook = faceBook;
    }

    public void setGmail(boolean gmail) {
        this.gmail = gmail;
    }

    public void setInstagram(boolean instagram) {
        this.instagram = instagram;
    }

    public void setKakao(boolean kakao) {
        this.kakao = kakao;
    }

    public void setLine(boolean line) {
        this.line = line;
    }

    public void setLinkedin(boolean linkedin) {
        this.linkedin = linkedin;
    }

    public void setMail(boolean mail) {
        this.mail = mail;
    }

    public void setOther(boolean other) {
        this.other = other;
    }

    public void setOutlook(boolean outlook) {
        this.outlook = outlook;
    }

    public void setPinterest(boolean pinterest) {
        this.pinterest = pinterest;
    }

    public void setQq(boolean qq) {
        this.qq = qq;
    }

    public void setSkype(boolean skype) {
        this.skype = skype;
    }

    public void setSms(boolean sms) {
        Sms = sms;
    }

    public void setSnapchat(boolean snapchat) {
        this.snapchat = snapchat;
    }

    public void setTelegram(boolean telegram) {
        this.telegram = telegram;
    }

    public void setTwitter(boolean twitter) {
        this.twitter = twitter;
    }

    public void setViber(boolean viber) {
        this.viber = viber;
    }

    public void setWechat(boolean wechat) {
        this.wechat = wechat;
    }

    public void setWhatapp(boolean whatapp) {
        this.whatapp = whatapp;
    }

    /**
     * Prints the flag and every switch except mail, in field order.
     */
    @Override
    public String toString() {
        return "NotificationSwitchEntity{" +
                "isCloseAll=" + isCloseAll +
                ", Sms=" + Sms +
                ", call=" + call +
                ", gmail=" + gmail +
                ", qq=" + qq +
                ", skype=" + skype +
                ", twitter=" + twitter +
                ", whatapp=" + whatapp +
                ", wechat=" + wechat +
                ", faceBook=" + faceBook +
                ", outlook=" + outlook +
                ", instagram=" + instagram +
                ", linkedin=" + linkedin +
                ", snapchat=" + snapchat +
                ", pinterest=" + pinterest +
                ", line=" + line +
                ", kakao=" + kakao +
                ", telegram=" + telegram +
                ", viber=" + viber +
                ", other=" + other +
                '}';
    }
}
