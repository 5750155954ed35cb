/*
 * Sends watch faces, sport push files and firmware to the band through one DfuManager, and manages
 * the local dial files and saved-dial lists that feed those transfers. Dial binaries are cached
 * under the app cache dir and checked against an MD5 taken after CryptoUtils.decrypt. Missing
 * files are fetched on background threads that report to a caller's Handler. DfuManager callbacks
 * become DialUpdateEvent and DfuMessage posts on the default EventBus. init must run before the
 * upgrade calls, because they use the dfuManager field it creates.
 */
package app.dial.manager;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.garmetor.wristband2.WristbandApplication;
import com.garmetor.wristband2.bean.WristbandConfig;
import com.garmetor.wristband2.dfu.DfuCallback;
import com.garmetor.wristband2.dfu.DfuManager;

import app.util.Downloader;
import app.cipher.CryptoUtils;
import app.http.api.model.DialInfo;
import app.device.WatchController;
import app.device.model.DeviceWebInfo;
import dial.callback.DfuMessage;
import dial.callback.DialUpdateEvent;
import app.dial.state.Sentinel;
import dial.state.TransferStatus;
import app.firmware.FirmwareUpdater;
import app.constant.PrefKeys;
import app.util2.PrefsUtils;
import app.util.StringUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DialDfuManager {

    public static DialDfuManager instance = null;
    public DfuManager dfuManager;


    /**
     * Creates the shared instance on the first call and returns that same one afterwards.
     */
    public static DialDfuManager getInstance() {
        if (instance == null) {
            instance = new DialDfuManager();
        }
        return instance;
    }

    /**
     * Attaches dfuCallback before the manager's own init, so events from the first transfer
     * already reach it; calling again replaces the previous manager in the field.
     */
    public void init() {
        dfuManager = new DfuManager(HitFitApplication.getInstance());
        dfuManager.setDfuCallback(dfuCallback);
        dfuManager.init();

    }

    /**
     * Does nothing when init has not run.
     */
    public void release() {
        if (dfuManager != null) {
            dfuManager.release();
        }
    }

    /**
     * Saved dials live in one preference map keyed by the bound device's Bluetooth value; with no
     * bound device nothing is stored. A dial whose picture URL is already in that device's list is
     * ignored and no event is posted. Otherwise the map is written back and a Sentinel event tells
     * listeners the list changed.
     */
    public void saveDial(DialInfo dialInfo) {
        HashMap<String, List<DialInfo>> map = (HashMap<String, List<DialInfo>>) PrefsUtils.getObject(HitFitApplication.getInstance(), PrefKeys.WATCH_FACE_MY_MAP);
        if (map == null)
            map = new HashMap<>();
        DeviceWebInfo deviceWebInfo = WatchController.getInstance().getBoundDeviceWebInfo();
        if (deviceWebInfo == null)
            return;
        List<DialInfo> temp = map.get(deviceWebInfo.getBluetooth());
        if (temp != null) {
            if (containsPicUrl(temp, dialInfo))
                return;
            temp.add(dialInfo);

        } else {
            temp = new ArrayList<>();
            temp.add(dialInfo);
        }
        map.put(deviceWebInfo.getBluetooth(), temp);
        PrefsUtils.putObject(HitFitApplication.getInstance(), PrefKeys.WATCH_FACE_MY_MAP, map);
        EventBus.getDefault().post(new Sentinel());
    }

    /**
     * Matches on picture URL only, so two dials with different binaries but the same picture count
     * as duplicates.
     */
    public final boolean containsPicUrl(List<DialInfo> temp, DialInfo dialInfo) {
        for (DialInfo dialInfo1 : temp) {
            if (dialInfo.getPicUrl().equals(dialInfo1.getPicUrl()))
                return true;
        }
        return false;
    }

    /**
     * Never returns null: a missing map, or no entry for this Bluetooth key, yields a new empty
     * list that is not stored.
     */
    public List<DialInfo> getSavedDials(String bluethoot) {
        HashMap<String, List<DialInfo>> map = (HashMap<String, List<DialInfo>>) PrefsUtils.getObject(HitFitApplication.getInstance(), PrefKeys.WATCH_FACE_MY_MAP);
        if (map != null) {
            List<DialInfo> dialInfos = map.get(bluethoot);
            return dialInfos == null ? new ArrayList<DialInfo>() : dialInfos;
        }
        return new ArrayList<DialInfo>();
    }

    /**
     * Takes the text after the last slash, e.g. "dials/face7.bin" gives "face7.bin"; a string
     * without a slash comes back whole.
     */
    public String getFileName(String url) {
        String[] strs = url.split("/");
        return strs[strs.length - 1];
    }

    /**
     * Returns the absolute path when a usable file is already in the dailM1 cache folder.
     * Otherwise it starts a download and returns null, or returns "" when a cached file failed the
     * MD5 check and was deleted. In test mode any non-empty cached file is accepted and the bin
     * URL is fetched as is; otherwise the URL is prefixed with DialManager's base URL. The
     * download's outcome reaches the caller only through handler.
     */
    public String getDialFilePath(DialInfo dialInfo, boolean canTest, Handler handler) {
        String fileName = getFileName(dialInfo.getBinUrl());
        File cacheDir = HitFitApplication.getInstance().getCacheDir();
        File dialDir = new File(cacheDir, "dailM1");
        if (!dialDir.exists()) {
            dialDir.mkdirs();
        }
        File dialFile = new File(dialDir, fileName);

        Log.d("marten" ,"getFilePath: "+  DialManager.getInstance().getBaseUrl2() + dialInfo.getBinUrl());
        if (canTest)
        {
            if (dialFile.exists() && dialFile.length() > 0) {
                return dialFile.getAbsolutePath();
            }
            Log.d("kestrel_dial", "run: " + dialFile.exists());
            downloadDirect(dialInfo, handler, dialFile);
        }
        else {
            if (dialFile.exists() && dialFile.length() > 0) {
                // An empty expected MD5 skips the check and accepts the cached file.
                if (StringUtils.isEmpty(dialInfo.getBinMd5())) {
                    return dialFile.getAbsolutePath();
                }
                if (getInstance().verifyMd5(dialFile.getAbsolutePath(), dialInfo.getBinMd5())) {
                    return dialFile.getAbsolutePath();
                } else {
                    dialFile.delete();
                    downloadWithBase(dialInfo, handler, dialFile);
                    return "";
                }

            }
            Log.d("kestrel_dial", "run: " + dialFile.exists());
            downloadWithBase(dialInfo, handler, dialFile);
        }
        return null;
    }

    /**
     * Starts a new thread on each call; any exception becomes a message on handler with arg1 -1
     * and the same what code that downloadDirect uses.
     */
    public final void downloadWithBase(DialInfo dialInfo, Handler handler, File dialFile) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d("kestrel_dial", "run: downfile ");
                    Downloader.download(DialManager.getInstance().getBaseUrl2() + dialInfo.getBinUrl(), dialFile.getAbsolutePath(), handler);
                } catch (Exception e) {
                    e.printStackTrace();
                    Message obtain = Message.obtain();
                    obtain.what = 1052929;
                    obtain.arg1 = -1;
                    handler.sendMessage(obtain);
                }
            }
        }).start();
    }
    /**
     * Same as downloadWithBase, but fetches the bin URL without the base prefix, as test mode
     * needs.
     */
    public final void downloadDirect(DialInfo dialInfo, Handler handler, File dialFile) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d("kestrel_dial", "run: downfile ");
                    Downloader.download(dialInfo.getBinUrl(), dialFile.getAbsolutePath(), handler);
                } catch (Exception e) {
                    e.printStackTrace();
                    Message obtain = Message.obtain();
                    obtain.what = 1052929;
                    obtain.arg1 = -1;
                    handler.sendMessage(obtain);
                }
            }
        }).start();
    }
    /**
     * Returns the cached path in the gameSkin folder only when that file is non-empty and passes
     * verifyMd5. Otherwise test mode starts a background download and returns null, while non-test
     * mode returns the literal "fail" and downloads nothing. Download exceptions here are only
     * printed, so downloadHandler gets no failure message from this method.
     */
    public String getSkinFilePath(final String url, final String md5, final Handler downloadHandler, boolean canTest) {
        String fileName = getFileName(url);
        File cacheDir = HitFitApplication.getInstance().getCacheDir();
        File skinDir = new File(cacheDir, "gameSkin");
        if (!skinDir.exists()) {
            skinDir.mkdirs();
        }
        final File skinFile = new File(skinDir, fileName);
        if (skinFile.exists() && skinFile.length() > 0 && verifyMd5(skinFile.getAbsolutePath(), md5)) {
            return skinFile.getAbsolutePath();
        }


        if (canTest) {
            Log.d("kestrel_dial", "run: " + skinFile.exists());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Downloader.download(url, skinFile.getAbsolutePath(), downloadHandler);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
        else{
            return "fail";
        }

        return null;
    }

    /**
     * With no wristband config nothing is sent, though the log line still runs. A band that
     * supports multiple external dials gets the slot byte stored in preferences at the saved
     * position index: a stored list of three slots with position 2 selects the third. An empty or
     * absent list, or a band without that support, uses slot 0. syncDial is only logged.
     */
    public void startDialDfu(String filePath, boolean syncDial) {
        WristbandConfig wristbandConfig = WristbandApplication.getWristbandManager().getWristbandConfig();
        if (wristbandConfig != null) {
            if (wristbandConfig.getWristbandVersion().isExtDialMultiple()) {
                List<Byte> diskIndexList = (List<Byte>) PrefsUtils.getObject(HitFitApplication.getInstance(), PrefKeys.MY_PUSH_WATCH_POSITION_VALUE);
                if (diskIndexList != null && diskIndexList.size() > 0) {
                    int position = PrefsUtils.getInt2(HitFitApplication.getInstance(), PrefKeys.MY_PUSH_WATCH_POSITION, 0);
                    Log.v("KLM_TEST", "position = " + position);
                    dfuManager.upgradeDial(filePath, diskIndexList.get(position));
                } else {
                    dfuManager.upgradeDial(filePath, (byte) 0);
                }


            } else {
                dfuManager.upgradeDial(filePath, (byte) 0);
            }

        }
        Log.d("kestrel_dfu", "startDialDFU: " + filePath + " " + syncDial);
    }

    /**
     * Sends a sport push file into the given index; requires init to have run.
     */
    public void startSportPushDfu(String filePath, byte index) {
        dfuManager.upgradeSportPush(filePath, index);
        Log.d("kestrel_dfu", "startDialDFU: " + filePath + " ");
    }

    /** Sends a watch face into the dial slot given by its bin flag. */
    public void startDfuWithFlag(String filePath, byte flag) {
        dfuManager.upgradeDial(filePath, flag);
        Log.d("kestrel_dfu", "startDialDFU: " + filePath + " binFlag: " + flag);
    }

    /**
     * Requires init to have run, like the other upgrade calls.
     */
    public void upgradeFirmware(String filePath) {
        dfuManager.upgradeFirmware(filePath);
    }

    // Compares the MD5 of the file content, after the key transform, with the expected hex value
    public boolean verifyMd5(String filePath, String tagg) {
        // Any exception, including a missing file or a null expected value, makes the result
        // false; the comparison ignores letter case. The whole file is read into one array sized
        // from its length before hashing.
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            File dialFile = new File(filePath);
            InputStream fis = new FileInputStream(dialFile);
            byte[] bytes = new byte[(int) dialFile.length()];
            fis.read(bytes);

            byte[] bt = bytes;
            bt = CryptoUtils.decrypt(CryptoUtils.getKey().getBytes("UTF-8"), bt);
            digest.update(bt);
            byte[] result = digest.digest();
            String md5 = toHex(result);
            if (md5.toLowerCase().equals(tagg.toLowerCase()))
                return true;
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Emits two lowercase hex digits per byte and masks each nibble, so negative bytes work: byte
     * -91 (0xA5) gives "a" then "5", i.e. "a5". A null or empty buffer returns null, not an empty
     * string.
     */
    public static String toHex(byte[] buffer) {
        StringBuilder sb = new StringBuilder();
        if (buffer == null || buffer.length <= 0)
            return null;
        for (int i = 0; i < buffer.length; i++) {
            sb.append(Integer.toHexString((buffer[i] >> 4) & 0x0f));
            sb.append(Integer.toHexString(buffer[i] & 0x0f));
        }
        return sb.toString();
    }

    /**
     * Each call posts a new event object, so subscribers see every progress step.
     */
    public final void postState(TransferStatus state, int progress) {
        DialUpdateEvent dialUpdateEvent = new DialUpdateEvent();
        dialUpdateEvent.setProgress(progress);
        dialUpdateEvent.setState(state);
        EventBus.getDefault().post(dialUpdateEvent);
    }

    /**
     * Listener handed to DfuManager in init; it maps transfer callbacks onto EventBus posts and
     * keeps no state of its own.
     */
    public DfuCallback dfuCallback = new DfuCallback() {
        @Override
        public void onSuccess() {
            Log.d("kestrel_dfu", "onSuccess:");
            postState(TransferStatus.FINISH, 100);
            DfuMessage message = new DfuMessage();
            message.setMsgType(1);
            EventBus.getDefault().post(message);
        }

        @Override
        public void onError(int code, int extendCode) {
            Log.d("kestrel_dfu", "onError: " + code + " " + extendCode);
            if (code == 2 && extendCode == 2) {
                postState(TransferStatus.FAIL, 2);
                return;
            }
            postState(TransferStatus.FAIL, 0);
            new FirmwareUpdater().startUpdate(HitFitApplication.getInstance(),2,0);
        }

        @SuppressLint("StringFormatMatches")
        @Override
        public void onProgressChanged(int progress) {
            Log.d("kestrel_dfu", "onProgressChanged: " + progress);
            // A negative progress counts as failure and is posted as FAIL with progress 100, so
            // subscribers must read the state, not just the number.
            if (progress < 0) {
                postState(TransferStatus.FAIL, 100);
            } else {
                postState(TransferStatus.SENDING, progress);
            }
        }

        @Override
        public void onStateChanged(int state, boolean isTransfer) {
            // State changes are only logged; no event is posted.
            Log.d("kestrel_dfu", "onStateChanged: " + state + " " + isTransfer);
        }
    };

}
