/*
 * Gathers a device's settings into one Serializable object: scalar flags plus nested entities for
 * drink, sedentary, do-not-disturb, notification, heart-rate, game-lock, hand-wash, child-lock,
 * contact and ice settings. Most nested getters create a default entity on first read and keep it,
 * so later reads and edits share that instance; the ice getter does not. The notification getter
 * also checks FeatureBits on each call and may turn every switch off. Fields are public, so
 * reading them directly skips both the lazy creation and that check.
 */
package app.contact.data;

import app.device.manager.FeatureBits;
import app.device.model.FeatureType;
import java.io.Serializable;

public class DeviceSettingEntity implements Serializable {
    public DrinkEntity drinkEntity;
    public SedentaryEntity sedentaryEntity;
    public boolean tempUnitF;
    public boolean UnitI;
    public boolean leftHand;
    public boolean disconnectAlarm;
    public DisturbEntity disturbEntity;
    /**
     * Defaults to true, like GestureControl and switchWatchAlarm, while the four flags above start
     * false.
     */
    public boolean heartRateOpen = true;
    //手势控制
    public boolean GestureControl = true;
    public boolean switchWatchAlarm = true;
    public ContactEntity contactEntity;
    public NotificationSwitchEntity notificationSwitchEntity;
    public HeartRateEntity heartRateEntity;
    public GameLockEntity gameLockEntity;
    public HandWashEntity handWashEntity;
    public ChildLockEntity childLockEntity;
    public IceEntity iceEntity;

    /**
     * Like the other lazy getters, builds a default entity when the field is null and stores it,
     * so changes the caller makes to it stay in this object.
     */
    public GameLockEntity getGameLockEntity() {
        if (gameLockEntity == null){
            gameLockEntity = new GameLockEntity();
        }
        return gameLockEntity;
    }

    public HandWashEntity getHandWashEntity() {
        if (handWashEntity == null){
            handWashEntity = new HandWashEntity();
        }
        return handWashEntity;
    }

    public ChildLockEntity getChildLockEntity() {
        if (childLockEntity == null){
            childLockEntity = new ChildLockEntity();
        }
        return childLockEntity;
    }

    /**
     * Returns the field as it is and creates no default, so the result is null until setIceEntity
     * is called.
     */
    public IceEntity getIceEntity() {
        return iceEntity;
    }

    public HeartRateEntity getHeartRateEntity() {
        if (heartRateEntity == null){
            heartRateEntity = new HeartRateEntity();
        }
        return heartRateEntity;
    }

    /**
     * Creates the default entity when it is missing. Then, when FeatureBits does not report the
     * APP_MANAGESS module as enabled, it calls setCloseAll(true) on that entity. This runs on each
     * call, so a switch turned on since the last read is cleared again on the next one. When the
     * module is enabled, the stored switches come back untouched.
     */
    public NotificationSwitchEntity getNotificationSwitchEntity() {
        if (notificationSwitchEntity == null){
            notificationSwitchEntity = new NotificationSwitchEntity();
        }
        //如果设备不支持app管理
        if (!FeatureBits.isModuleEnabled(FeatureType.APP_MANAGESS.value())){
            notificationSwitchEntity.setCloseAll(true);
        }
        return notificationSwitchEntity;
    }

    public ContactEntity getContactEntity() {
        if (contactEntity == null){
            contactEntity = new ContactEntity();
        }
        return contactEntity;
    }

    public DisturbEntity getDisturbEntity() {
        if (disturbEntity == null){
          disturbEntity = new DisturbEntity();
        }
        return disturbEntity;
    }

    public DrinkEntity getDrinkEntity() {
        if (drinkEntity == null){
            drinkEntity = new DrinkEntity();
        }
        return drinkEntity;
    }

    public SedentaryEntity getSedentaryEntity() {
        if (sedentaryEntity == null){
            sedentaryEntity = new SedentaryEntity();
        }
        return sedentaryEntity;
    }


    public boolean isDisconnectAlarm() {
        return disconnectAlarm;
    }

    public boolean isGestureControl() {
        return GestureControl;
    }

    public boolean isHeartRateOpen() {
        return heartRateOpen;
    }

    public boolean isLeftHand() {
        return leftHand;
    }

    public boolean isSwitchWatchAlarm() {
        return switchWatchAlarm;
    }

    public boolean isTempUnitF() {
        return tempUnitF;
    }

    public boolean isUnitI() {
        return UnitI;
    }

    /**
     * Passing null here or to another lazily built entity's setter makes its getter create a fresh
     * default on the next read; for ice, the null stays.
     */
    public void setChildLockEntity(ChildLockEntity childLockEntity) {
        this.childLockEntity = childLockEntity;
    }

    public void setContactEntity(ContactEntity contactEntity) {
        this.contactEntity = contactEntity;
    }

    public void setDisconnectAlarm(boolean disconnectAlarm) {
        this.disconnectAlarm = disconnectAlarm;
    }

    public void setDisturbEntity(DisturbEntity disturbEntity) {
        this.disturbEntity = disturbEntity;
    }

    public void setDrinkEntity(DrinkEntity drinkEntity) {
        this.drinkEntity = drinkEntity;
    }

    public void setGameLockEntity(GameLockEntity gameLockEntity) {
        this.gameLockEntity = gameLockEntity;
    }

    public void setGestureControl(boolean gestureControl) {
        GestureControl = gestureControl;
    }

    public void setHandWashEntity(HandWashEntity handWashEntity) {
        this.handWashEntity = handWashEntity;
    }

    public void setHeartRateEntity(HeartRateEntity heartRateEntity) {
        this.heartRateEntity = heartRateEntity;
    }

    public void setHeartRateOpen(boolean heartRateOpen) {
        this.heartRateOpen = heartRateOpen;
    }

    public void setIceEntity(IceEntity iceEntity) {
        this.iceEntity = iceEntity;
    }

    public void setLeftHand(boolean leftHand) {
        this.leftHand = leftHand;
    }

    public void setNotificationSwitchEntity(NotificationSwitchEntity notificationSwitchEntity) {
        this.notificationSwitchEntity = notificationSwitchEntity;
    }

    public void setSedentaryEntity(SedentaryEntity sedentaryEntity) {
        this.sedentaryEntity = sedentaryEntity;
    }

    public void setSwitchWatchAlarm(boolean switchWatchAlarm) {
        this.switchWatchAlarm = switchWatchAlarm;
    }

    public void setTempUnitF(boolean tempUnitF) {
        this.tempUnitF = tempUnitF;
    }

    public void setUnitI(boolean unitI) {
        UnitI = unitI;
    }

    /**
     * Reads fields directly rather than through getters, so it creates no defaults and skips the
     * FeatureBits check, and unset entities print as null; the contact, heart-rate, game-lock and
     * ice entries are not included.
     */
    @Override
    public String toString() {
        return "DeviceSettingEntity{" +
                "drinkEntity=" + drinkEntity +
                ", sedentaryEntity=" + sedentaryEntity +
                ", tempUnitF=" + tempUnitF +
                ", UnitI=" + UnitI +
                ", leftHand=" + leftHand +
                ", disconnectAlarm=" + disconnectAlarm +
                ", disturbEntity=" + disturbEntity +
                ", heartRateOpen=" + heartRateOpen +
                ", GestureControl=" + GestureControl +
                ", switchWatchAlarm=" + switchWatchAlarm +
                ", notificationSwitchEntity=" + notificationSwitchEntity +
                ", handWashEntity=" + handWashEntity +
                ", childLockEntity=" + childLockEntity +
                '}';
    }
}
