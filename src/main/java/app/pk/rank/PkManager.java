/*
 * Keeps app-wide PK state in one lazily created shared instance. It tracks the PK start time, a
 * per-user map of the last PK date, an upload flag and a step-count snapshot, all stored through
 * PrefsUtils under fixed keys, while inProgress exists only in memory. The two build methods turn
 * room or detail responses into a PkSession and write the start time back into this instance,
 * which canBalance and isPkRunning then read.
 */
package app.pk.rank;

import android.util.Log;

import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import app.data.DataManager;
import app.db.entity.DailySummary;
import app.db.entity.UserInfo;
import app.pk.data.PkSession;
import app.pk.data.TextBundle;
import app.pk.model.PKPlayer;
import app.pk.model.PkDetailResponse;
import app.pk.model.PkRoomResponse;
import app.util.DateUtils;
import app.util2.PrefsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PkManager {

    public static PkManager instance;
    /**
     * Maps a user id to the date string of that user's last saved record; loadRecords replaces
     * this field on every call.
     */
    public HashMap<String, String> pkRecords;
    public boolean inProgress = false;
    public long startTime;


    public static PkManager getInstance() {
        if (instance == null) {
            instance = new PkManager();
        }
        return instance;
    }

    /**
     * Adds or overwrites this user's entry with today's date and stores the whole map, so each
     * user keeps only one entry.
     */
    public void saveRecord(String userId) {
        if (pkRecords == null) {
            pkRecords = loadRecords();
        }
        pkRecords.put(userId, DateUtils.getTodayDate());
        PrefsUtils.putObject(HitFitApplication.getInstance(), "PK_MAP", pkRecords);
    }

    /**
     * Re-reads the stored map on each call, so the record checks see the persisted state; nothing
     * stored gives a new empty map.
     */
    public HashMap<String, String> loadRecords() {
        pkRecords = (HashMap<String, String>) PrefsUtils.getObject(HitFitApplication.getInstance(), "PK_MAP");
        if (pkRecords == null) {
            pkRecords = new HashMap<>();
        }
        return pkRecords;
    }


    public boolean canUpload() {
        // Defaults to true, so uploads are allowed until setCanUpload(false) has been stored.
        return PrefsUtils.getBoolean2(HitFitApplication.getInstance(), "PK_CAN_UPLOAD", true);
    }

    // 两小时 PK 即将结束或刚开始时才可结算
    public boolean canBalance(){
        Log.d("ruken", "canBalance: " + getStartTime() + "  time: " + System.currentTimeMillis());
        if(getStartTime()==0){
            return false;
        }
        // With start S: at S+7199000 ms the elapsed time exceeds 7198000, so true; at S+3600000
        // false; a start in the future gives a negative difference below 1000, so also true.
        return System.currentTimeMillis() - getStartTime() > 7198000 || System.currentTimeMillis() - getStartTime() < 1000;
    }

    // PK 持续两小时
    public boolean isPkRunning() {
        // Both bounds are strict. With no start stored (0) the difference is the whole current
        // epoch time, far above 7200000, so this is false.
        return System.currentTimeMillis() - getStartTime() < 7200000 && System.currentTimeMillis() - getStartTime() > 0;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public void setInProgress(boolean flag) {
        inProgress = flag;
    }

    public boolean hasRecord(String userId) {
        HashMap<String, String> maps = loadRecords();
        // True only when the stored date equals today's date string, so an entry from an earlier
        // day counts as none. hasRecordToday runs the same check.
        if (maps.get(userId) != null && maps.get(userId).equals(DateUtils.getTodayDate())) {
            return true;
        } else {
            return false;
        }
    }

    public void setCanUpload(boolean flag) {
        PrefsUtils.putBoolean2(HitFitApplication.getInstance(), "PK_CAN_UPLOAD", flag);
    }


    public boolean hasRecordToday(String id) {

        HashMap<String, String> maps = loadRecords();
        if (maps.get(id) != null && maps.get(id).equals(DateUtils.getTodayDate())) {
            return true;
        } else {
            return false;
        }
    }

    // 获取 sp 中的开始时间
    public long getStartTime() {
        // Zero means not yet read; if storage also holds 0, the read repeats on every call.
        if (startTime == 0) {
            startTime = PrefsUtils.getLong2(HitFitApplication.getInstance(), "PK_START_TIME", 0);
        }
        return startTime;
    }

    //保存 sp 当前开始时间
    public void setStartTime(long time) {
        this.startTime = time;
        PrefsUtils.putLong2(HitFitApplication.getInstance(), "PK_START_TIME", time);
        // Clearing the start also resets PK_TIME_MIN2 to 0.
        if(time==0){
            PrefsUtils.putInt2(HitFitApplication.getInstance(), "PK_TIME_MIN2", 0);
        }
    }

    public final void saveStepsSnapshot() {
        DataManager dataManager = DataManager.getInstance();
        DailySummary daily = dataManager.getDailyStepsByDate(dataManager.getCurrentUserId(), DateUtils.getTodayDate());
        // Without a daily summary, both stored snapshot values stay as they were.
        if (daily != null) {
            PrefsUtils.putInt2(HitFitApplication.getInstance(), "FLAG_STEP", daily.getTotalSteps());
            PrefsUtils.putLong2(HitFitApplication.getInstance(), "FLAG_STEP_TIME", System.currentTimeMillis());
        }
    }


    public float getSavedSteps() {
        int step = PrefsUtils.getInt2(HitFitApplication.getInstance(), "FLAG_STEP", 0);
        return step;
    }

    public long getSavedStepsTime() {
        long time = PrefsUtils.getLong2(HitFitApplication.getInstance(), "FLAG_STEP_TIME", 0);
        return time;
    }

    //由房间数据组装 PkSession
    public PkSession buildPkResultFromMap(String userId, UserInfo user, PkRoomResponse.PkRoom room) {
        PkSession result = new PkSession();
        Map<String, PKPlayer> mapPKPlayer = room.getMapByPKData();
        result.setStartTime(room.getStartTime());
        // Start time, step snapshot and the in-progress flag are set before players are read, so
        // they apply even when the room has no players.
        PkManager.getInstance().setStartTime(result.getStartTime());
        PkManager.getInstance().saveStepsSnapshot();
        PkManager.getInstance().setInProgress(true);
        TextBundle textBundle = new TextBundle();
        result.setStartTime(room.getStartTime());


        // One TextBundle gathers both sides: the current user's name and icon, and the other
        // player's head URL and name. The note ends as the id of the last player visited, and data
        // values are cast to int, dropping any fraction.
        if (mapPKPlayer != null && mapPKPlayer.size() > 0) {
            for (String key : mapPKPlayer.keySet()) {
                PKPlayer player = mapPKPlayer.get(key);
                if (player == null) continue;
                textBundle.setNote(player.getUserId());
                if (player.getUserId().equals(userId)) {
                    result.setBlueValue((int) player.getData());
                    textBundle.setFooter(user.getLastName());
                    textBundle.setBody(user.getIconUrl());
                } else {
                    result.setRedValue((int) player.getData());
                    textBundle.setHeader(player.getHeadUrl());
                    textBundle.setSubtitle(player.getName());
                }
            }
        }
        List<TextBundle> list = new ArrayList<>();
        list.add(textBundle);
        result.setList(list);

        return result;
    }

    //由 PK 详情组装 PkSession
    public PkSession buildPkResultFromWeb(String userId, UserInfo user, PkDetailResponse.PkDetail room) {
        PkSession result = new PkSession();
        List<PKPlayer> mapPKPlayer = room.getPkWebUser();
        List<TextBundle> list = new ArrayList<>();
        if (mapPKPlayer != null) {

            TextBundle textBundle = new TextBundle();
            for (PKPlayer player : mapPKPlayer) {

                textBundle.setNote(player.getUserId());
                if (player.getUserId().equals(userId)) {
                    textBundle.setFooter(user.getLastName());
                    textBundle.setBody(user.getIconUrl());
                    result.setBlueValue((int) player.getData());

                } else {
                    textBundle.setSubtitle(player.getName());
                    textBundle.setHeader(player.getHeadUrl());
                    result.setRedValue((int) player.getData());

                }
                // Each player with a nonzero start overwrites the session's and the stored start
                // time, so the last such player wins.
                if (player.getStartTime() != 0) {
                    result.setStartTime(player.getStartTime());
                    PkManager.getInstance().setStartTime(player.getStartTime());
                } else {
                    // 未开始的 PK 不组装列表
                    return result;
                }
            }

            list.add(textBundle);
            result.setList(list);
        }
        return result;
    }
}
