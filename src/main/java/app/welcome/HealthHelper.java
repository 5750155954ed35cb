/*
 * Builds a default user profile and copies the server's alarm list into local storage.
 * createProfile fills a UserInfo from the bundled login config when it has an "other" section,
 * otherwise from fixed fallbacks, and tags it with the current user id. syncAlarmInfo requests the
 * alarm list asynchronously. Inside the success callback it compares the first server alarm's
 * update time with the first local record's. It replaces all local alarms unless the local one is
 * at least ten minutes newer. Errors are ignored.
 */
package app.welcome;

import android.util.Log;

import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import app.assets.ConfigAssetLoader;
import app.data.DataManager;
import app.db.entity.AlarmRecord;
import app.db.entity.UserInfo;
import app.device.WatchController;
import app.http.HttpRequester;
import app.http.api.ApiRequester;
import app.http.api.model.AlarmItem;
import app.http.api.model.AlarmListResponse;
import app.user.profile.LoginConfig;

import java.util.Calendar;
import java.util.List;

public class HealthHelper {

    public static UserInfo createProfile(){
        UserInfo user=new UserInfo();
        // Exercise type and gender are fixed and set on both branches below.
        user.setExerciseType(3);
        user.setGender(true);
        Calendar calendar =Calendar.getInstance();
        LoginConfig config=new ConfigAssetLoader().parseConfig(HitFitApplication.getInstance());
        if(config!=null&&config.getOther()!=null){
            // The config's birth value is read as epoch milliseconds.
            calendar.setTimeInMillis(config.getOther().getBirth());
            user.setWeight(config.getOther().getWeight());
            user.setHeight(config.getOther().getHeight());
        }else {
            // Calendar months start at zero, and set(year, month, day) keeps the current time of
            // day from getInstance.
            calendar.set(2000,0,1);
            user.setWeight(70);
            user.setHeight(170);
        }
        user.setBirthday(calendar.getTime());
        user.setUserId(DataManager.getInstance().getCurrentUserId());
        return user;
    }

    public void syncAlarmInfo(){
        Log.d("test_log","getAlarmInfo:  start ");
        new ApiRequester().getAlarmList(new HttpRequester.ResultCallback() {
            @Override
            public <T> void onSuccess(T info) {
                Log.d("test_log","getAlarmInfo:  end 1 ");
                AlarmListResponse alarmListResponse=((AlarmListResponse)info);
                if(alarmListResponse!=null){
                    List<AlarmItem> alarms=alarmListResponse.getData2();
                    // The loop breaks after one item, so lastTime is the first server alarm's
                    // update time, or 0 when the list is empty.
                    long lastTime=0;
                    for (AlarmItem item:alarms
                    ) {
                        lastTime=item.getUpdateTime();
                        break;
                    }

                    List<AlarmRecord> records=DataManager.getInstance().listAlarms();
                    // Same pattern for local records: the first record's update time, or 0 if none
                    // are stored.
                    long currentTime=0;
                    for (AlarmRecord alarmRecord:records){
                        currentTime=alarmRecord.getUpdateTime();
                        break;
                    }
                    // Ten minutes is 600000 ms. With a server time T, a local time of T plus 5
                    // minutes is replaced, while T plus 15 minutes is kept. When both lists are
                    // empty, 0 < 600000 holds, but there is nothing to delete or add.
                    if(currentTime<lastTime+10*60*1000){
                        // Every local record is deleted before insertion, so the server list
                        // becomes the complete local set.
                        for (AlarmRecord alarmRecord:records){
                            DataManager.getInstance().deleteAlarm(alarmRecord.getAlarmId());
                        }
                        for (AlarmItem item:alarms
                        ) {
                            // alarmType 0 maps to 1 and anything else to 0, and delStatus 0 maps
                            // to true. Both timestamps passed are the moment of the sync rather
                            // than the server's times.
                            AlarmRecord record=new AlarmRecord(DataManager.getInstance().getCurrentUserId(),
                                    WatchController.getInstance().getDeviceId(),
                                    item.getTitle(),
                                    Long.valueOf(item.getReminderTime()),
                                    item.getAlarmType()==0? 1:0,
                                    item.getDelStatus()==0,
                                    item.getPeriod(),
                                    item.getMessage(),
                                    "",
                                    System.currentTimeMillis(),
                                    System.currentTimeMillis(),
                                    0L,
                                    item.getMessageType());
                            DataManager.getInstance().saveAlarm(record);
                        }
                    }
                    Log.d("test_log","getAlarmInfo:  end 2");
                }
            }
            @Override
            public <T> void onError(T error) {

            }
        });

    }
}
