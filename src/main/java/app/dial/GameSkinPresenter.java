/*
 * Merges the games the server offers with the game slots the watch reports and hands both lists to
 * a Callback2. Both sources are cached as JSON in preferences: slots under GAME_TYPE2 and server
 * games under game_data_web. fetchGames first redraws from the caches, then downloads the
 * catalogue, saves it and calls fetchWatchConfig. That method reads the watch's slots on a
 * background thread, saves them and redraws again. refreshData pairs each slot with its game and
 * marks which server games sit on the watch.
 */
package app.dial;

import android.util.Log;

import com.google.gson.JsonSyntaxException;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.garmetor.wristband2.WristbandApplication;
import com.garmetor.wristband2.bean.GameSpace;

import app.device.WatchController;
import app.device.model.DeviceWebInfo;
import app.gametype.bean.GameInfo;
import app.http.HttpRequester;
import app.pk.model.GameInfoList;
import app.rank.api.GameRankApi;
import app.util.LocaleUtils;
import app.util.StringUtils;
import app.util2.PrefsUtils;
import app.common.prefs.PermissionPrefs;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 处理娱乐皮肤设置逻辑
 */
public class GameSkinPresenter {

    public static int instanceCount = 0;
    /**
     * Receives results and errors. Every call site checks it for null, and it can be invoked from
     * the thread fetchWatchConfig starts.
     */
    public Callback2 callback;
    /**
     * Scratch map from game type to 1, cleared at the start of each buildGameList so each type is
     * matched to at most one slot per build.
     */
    public HashMap seenTypes = new HashMap<>();

    public interface Callback2 {
        void getWebError();

        void getDeviceInfoError();

        void onDataCallback(List<GameInfo> webGames, List<GameInfo> dataShow);
    }

    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }

    /**
     * Both loaders fall back to an empty list, so the early return applies only if parsing yields
     * null. The hasWatch flags are set on webGames in place, so the callback sees them on the list
     * it receives.
     */
    private void refreshData() {
        List<GameSpace> spaces = loadSpaces();
        List<GameInfo> webGames = loadWebGames();
        if (spaces == null || webGames == null) {
            return;
        }
        if (callback != null) {
            List<GameInfo> dataShow = buildGameList(webGames, spaces);
            updateWatchFlags(webGames, dataShow);
            callback.onDataCallback(webGames, dataShow);
        }
    }

    /**
     * Rewrites one cached slot and saves it without refreshing anything. spaceIndex must be within
     * the cached list, which is empty when nothing is stored, or remove throws
     * IndexOutOfBoundsException.
     */
    public void updateSpace(int spaceIndex, int gameType, int skinNum) {
        List<GameSpace> folderSpaces = loadSpaces();
        GameSpace space = folderSpaces.remove(spaceIndex);
        space.setGameType(gameType);
        space.setSkinNum(skinNum);
        // Re-inserting at the same index keeps the slot order the watch reported.
        folderSpaces.add(spaceIndex, space);
        saveSpaces(folderSpaces);
    }

    /**
     * Produces one entry per slot, in slot order. A slot copies the fields of the first server
     * game with the same type unless an earlier slot already claimed that type. Otherwise it
     * becomes a placeholder with only type, flag and a null url. Slot types 3, 3, 5 with server
     * types 3, 5 give full 3, placeholder 3, full 5.
     */
    private List<GameInfo> buildGameList(List<GameInfo> webGames, List<GameSpace> spaces) {
        seenTypes.clear();
        List<GameInfo> dataShow = new ArrayList<>();

        for (GameSpace tempSpace : spaces) {
            boolean isAdd = false;
            for (GameInfo webGame : webGames) {
                if (tempSpace.getGameType() == webGame.getType() && seenTypes.get(webGame.getType()) == null) {
                    isAdd = true;
                    GameInfo gameInfo = new GameInfo();
                    gameInfo.setType(tempSpace.getGameType());
                    gameInfo.setDownloadData(webGame.getDownloadData());
                    gameInfo.setDescription(webGame.getDescription());
                    gameInfo.setPicUrl(webGame.getPicUrl());
                    gameInfo.setUrl(webGame.getUrl());
                    gameInfo.setFlag(tempSpace.getBinFlag());
                    gameInfo.setGameName(webGame.getGameName());
                    gameInfo.setGameSkins(webGame.getGameSkins());
                    dataShow.add(gameInfo);
                    seenTypes.put(webGame.getType(), 1);
                }
            }
            if (!isAdd) {
                GameInfo gameInfo = new GameInfo();
                gameInfo.setType(tempSpace.getGameType());
                gameInfo.setUrl(null);
                gameInfo.setFlag(tempSpace.getBinFlag());
                dataShow.add(gameInfo);
            }
        }
        return dataShow;
    }

    /**
     * Sets hasWatch on each server game to true when any shown entry, placeholders included, has
     * the same type, and to false otherwise. Removing and re-adding at the same index leaves order
     * and size unchanged.
     */
    private List<GameInfo> updateWatchFlags(List<GameInfo> webGames, List<GameInfo> dataShow) {
        for (int i = 0; i < webGames.size(); i++) {
            GameInfo gameInfo = webGames.remove(i);
            gameInfo.setHasWatch(false);
            for (GameInfo target : dataShow) {
                if (gameInfo.getType() == target.getType()) {
                    gameInfo.setHasWatch(true);
                }
            }
            webGames.add(i, gameInfo);
        }
        return webGames;
    }

    /**
     * Returns the cached slots, or a new empty list when nothing is stored or parsing throws; the
     * exception is only printed.
     */
    public List<GameSpace> loadSpaces() {
        String spaceDataStr = PrefsUtils.getString2(HitFitApplication.getInstance(), "GAME_TYPE2", "");
        if (!StringUtils.isEmpty(spaceDataStr)) {
            Type type = new TypeToken<List<GameSpace>>() {
            }.getType();
            Gson gson = new Gson();
            try {
                return gson.fromJson(spaceDataStr, type);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return new ArrayList<>();
    }

    /**
     * Same pattern as loadSpaces, but for server games stored through PermissionPrefs instead of
     * PrefsUtils.
     */
    private List<GameInfo> loadWebGames() {
        String webGameData = PermissionPrefs.getString(HitFitApplication.getInstance(), "game_data_web", "");
        if (!StringUtils.isEmpty(webGameData)) {
            Type listType = new TypeToken<List<GameInfo>>() {
            }.getType();
            Gson gson = new Gson();
            try {
                return gson.fromJson(webGameData, listType);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return new ArrayList<>();
    }

    /**
     * Does nothing and reports nothing when no device is bound. Otherwise it redraws from the
     * caches before the request, so the caller gets data without waiting for the network.
     */
    public void fetchGames() {
        final DeviceWebInfo info = WatchController.getInstance().getBoundDeviceWebInfo();
        if (info != null) {
            refreshData();
            int rid = info.getProjectId();
            int lan = LocaleUtils.getLanguageCode();
            String firmware = WatchController.getInstance().getFirmwareVersionText();
            Log.d("test_log", "getGameTotal: start ");
            GameRankApi GameRankApi = new GameRankApi();
            GameRankApi.getRankTotal(rid, lan, firmware, new HttpRequester.ResultCallback() {
                @Override
                public <T> void onSuccess(T data) {
                    // A null result is ignored: nothing is saved and fetchWatchConfig is not
                    // started.
                    if (data != null) {
                        GameInfoList gameInfoList = (GameInfoList) data;
                        List<GameInfo> infos = new ArrayList<>();
                        if (gameInfoList != null) {
                            List<GameInfoList.GameInfo> list = gameInfoList.getData2();
                            if (list != null && list.size() > 0) {
                                for (GameInfoList.GameInfo info : list) {
                                    GameInfo gameInfo = new GameInfo();
                                    gameInfo.setType(info.getGameId());
                                    // url takes the first skin's picture only when skins exist;
                                    // otherwise it keeps a new GameInfo's default.
                                    if (info.getGameSkins() != null && info.getGameSkins().size() > 0) {
                                        //默认取第一个
                                        gameInfo.setUrl(info.getGameSkins().get(0).getSkinPic());
                                    }
                                    gameInfo.setGameSkins(info.getGameSkins());
                                    gameInfo.setDescription(info.getDescription());
                                    gameInfo.setDownloadData(info.getDownloadData());
                                    // picUrl falls back to gamePic when the server's picUrl is
                                    // empty.
                                    String picPath = info.getPicUrl();
                                    if (StringUtils.isEmpty(info.getPicUrl())) {
                                        picPath = info.getGamePic();
                                    }
                                    gameInfo.setPicUrl(picPath);
                                    gameInfo.setGameName(info.getGameName());
                                    infos.add(gameInfo);
                                }
                            }

                        }
                        // The cache is overwritten even with an empty list. The new games reach
                        // the callback only if fetchWatchConfig gets as far as its refreshData
                        // call.
                        saveWebGames(infos);

                        fetchWatchConfig();
                        Log.d("test_log", "getGameTotal: end ");

                    }
                }

                @Override
                public <T> void onError(T data) {
                    if (callback != null) {
                        callback.getWebError();
                    }
                }
            });
        }
    }

    /**
     * The watch query blocks until it answers, so it runs on a new thread. Only devices that pass
     * both WatchController checks are queried. Any exception, whether from the watch, from saving
     * or from the callback, is printed and reported as getDeviceInfoError.
     */
    public void fetchWatchConfig() {

        Runnable fetchData = new Runnable() {
            @Override
            public void run() {
                try {
                    if (WatchController.getInstance().isDeviceTypeTwo()) {
                        if (WatchController.getInstance().isExtGameSkinSupported()) {
                            Log.d("test_log", "getWatchGameConfig: start ");
                            List<GameSpace> spaces = WristbandApplication.getWristbandManager().requestGamePushInfo().blockingGet();
                            saveSpaces(spaces);
                            refreshData();
                            Log.d("test_log", "getWatchGameConfig: end ");
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.getDeviceInfoError();
                    }
                }
            }
        };

        new Thread(fetchData).start();
    }

    private void saveSpaces(List<GameSpace> spaces) {
        PrefsUtils.putString2(HitFitApplication.getInstance(), "GAME_TYPE2", new Gson().toJson(spaces));
    }

    private void saveWebGames(List<GameInfo> infos) {
        PermissionPrefs.putString(HitFitApplication.getInstance(), "game_data_web", new Gson().toJson(infos));
    }
}
