package com.dorlebex.hitfitpro.main.service;

import android.app.Notification;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import app.contact.data.NotificationSwitchEntity;
import app.session.AppSession;
import app.settings.SettingsManager;

/**
 * Forwards other apps' notifications to the watch once the user has granted notification access
 * (NotificationAccess): a posted notification of an app whose switch is on in the message-push
 * screen goes out through WatchIoInterface.sendNotification with that app's type, its text and its
 * title. SMS are pushed by the SMS observer (GameSkinPresenter).
 */
public class NotificationService extends NotificationListenerService {

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // The switches are read again for every notification, so a change on the message-push
        // screen applies to the next notification without restarting the service.
        int type = typeOf(sbn.getPackageName(), SettingsManager.getInstance().getSettings().getNotificationSwitchEntity());
        // A negative type means the app is unknown or its switch is off. Nothing is sent in that
        // case.
        if (type < 0) {
            return;
        }
        // If the notification has no text or title, getCharSequence returns null and that null is
        // passed on as it is.
        Bundle extras = sbn.getNotification().extras;
        // The notification id goes along with the message. Every type here is 2 to 18, so the byte
        // cast keeps its value.
        AppSession.getAppContext().getDeviceManager().sendNotification(sbn.getId(), (byte) type,
                extras.getCharSequence(Notification.EXTRA_TEXT), extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    /**
     * The watch's notification type of the app (its flag in WristbandWatchIo.setNotificationSettings),
     * or -1 where its switch is off or the watch has no type for it.
     */
    public static int typeOf(String packageName, NotificationSwitchEntity switches) {
        // packageName must not be null, because a switch on a null String throws.
        switch (packageName) {
            case "com.tencent.mobileqq": return switches.isQq() ? 2 : -1;
            case "com.tencent.mm": return switches.isWechat() ? 3 : -1;
            case "com.facebook.katana": return switches.isFaceBook() ? 4 : -1;
            case "com.twitter.android": return switches.isTwitter() ? 5 : -1;
            case "com.linkedin.android": return switches.isLinkedin() ? 6 : -1;
            case "com.instagram.android": return switches.isInstagram() ? 7 : -1;
            case "com.pinterest": return switches.isPinterest() ? 8 : -1;
            case "com.whatsapp": return switches.isWhatapp() ? 9 : -1;
            case "jp.naver.line.android": return switches.isLine() ? 10 : -1;
            // Messenger is gated by the Facebook switch but is sent with its own type, 11.
            case "com.facebook.orca": return switches.isFaceBook() ? 11 : -1;
            case "com.kakao.talk": return switches.isKakao() ? 12 : -1;
            case "com.skype.raider": return switches.isSkype() ? 13 : -1;
            case "com.google.android.gm": return switches.isGmail() ? 14 : -1;
            // Gmail and Outlook share type 14, and each is gated by its own switch.
            case "com.microsoft.office.outlook": return switches.isOutlook() ? 14 : -1;
            case "org.telegram.messenger": return switches.isTelegram() ? 15 : -1;
            case "com.viber.voip": return switches.isViber() ? 16 : -1;
            case "com.snapchat.android": return switches.isSnapchat() ? 18 : -1;
            default: return -1;
        }
    }
}
