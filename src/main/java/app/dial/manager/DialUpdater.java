/*
 * Builds a custom watch-face file from a user picture and an overlay, then sends it to the band
 * through a DfuManager. initDfu must run first: it sets the drawing shape and the static manager
 * that the delayed send uses. The preview builders render the background and preview bitmaps.
 * startDialUpgrade picks and decrypts a base dial file; createDialFromFiles uses its path as
 * given. A DialWriter then writes the file on an io thread, and the result goes back to the main
 * thread for a delayed send. Failures are posted as FAIL events on the default EventBus.
 */
package app.dial.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.garmetor.wristband2.WristbandApplication;
import com.garmetor.wristband2.bean.WristbandConfig;
import com.garmetor.wristband2.bean.WristbandVersion;
import com.garmetor.wristband2.dfu.DfuCallback;
import com.garmetor.wristband2.dfu.DfuManager;
import com.garmetor.wristband2.dial.DialDrawer;
import com.garmetor.wristband2.dial.DialWriter;

import app.util.StringUtils;
import app.device.WatchController;
import app.device.model.DeviceWebInfo;
import app.device.model.ScreenType;
import app.util2.DisplayUtils;
import app.util2.PrefsUtils;
import app.constant.PrefKeys;
import app.crypto.FileCrypto;
import dial.callback.DialUpdateEvent;
import dial.state.TransferStatus;
import app.cipher.DecryptCallback;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * <pre>
 *     @desc   : 表盘升级器类
 *  </pre>
 */
public class DialUpdater {
    /**
     * Static, so it is shared by every instance; initDfu replaces it and upgradeDialDelayed reads
     * it through getDfuManager.
     */
    public static DfuManager dfuManager;

    /**
     * Holds the running build chain; it is also passed to DialWriter.execute.
     */
    public Disposable subscription;
    /**
     * Set once initDfu sees a 240x280 square screen; it makes updateShapeType choose LCD mode 7.
     */
    public boolean cornered = false;
    public DialDrawer.Shape shape;

    /**
     * Only 0, 1 and 7 are assigned after construction, by updateShapeType.
     */
    public volatile int lcdMode = 1;
    /**
     * Set to the current milliseconds by each preview builder; saveDialPreview uses it as the JPEG
     * file name.
     */
    public String dialName = "";
    /**
     * Resource id of the overlay decoded by createPreviews; 0 until initDfu runs.
     */
    public int backgroundRes = 0;
    /**
     * Reflects the band config as read at the start of the last startDialUpgrade call.
     */
    public boolean extGui = false;

    public static DfuManager getDfuManager() {
        return dfuManager;
    }

    /**
     * The shape built at the start, with its corner value of 3, is replaced by updateShapeType at
     * the end; what carries over is the cornered flag and the LCD mode it selects.
     */
    public void initDfu(DfuCallback callback, int backgroundRes) {
        shape = DialDrawer.Shape.createFromLcd(lcdMode);
        if (DialManager.getInstance().isSquare240x280Screen()) {
            cornered = true;
            shape.setCorners(3);
        }
        // Each call creates a fresh manager with the given callback, replacing the one any other
        // instance set.
        dfuManager = new DfuManager(HitFitApplication.getInstance());
        dfuManager.setDfuCallback(callback);
        dfuManager.init();
        this.backgroundRes = backgroundRes;
        updateShapeType();
    }

    /**
     * Width and height are stretched independently, so aspect ratio is not kept: 120x60 scaled to
     * 240x240 uses factors 2 and 4.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        Matrix scaleMatrix = new Matrix();
        float scaleX = (float) width / bitmapWidth;
        float scaleY = (float) height / bitmapHeight;
        scaleMatrix.postScale(scaleX, scaleY);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, scaleMatrix, true);
    }

    /**
     * The result takes base's size and config; overlay is stretched to that size and drawn on
     * top, so where it is opaque it hides base.
     */
    public final Bitmap overlayBitmaps(Bitmap base, Bitmap overlay) {
        Bitmap composedBitmap = Bitmap.createBitmap(base.getWidth(), base.getHeight(), base.getConfig());
        Canvas canvas = new Canvas(composedBitmap);
        // Stretching the overlay to the base size makes both draws start at the origin and cover
        // the same area.
        overlay = scaleBitmap(overlay, base.getWidth(), base.getHeight());
        Log.v("YHF_TEST","firstBitmap = "+base.getWidth() +" "+base.getHeight());
        Log.v("YHF_TEST","secondBitmap = "+overlay.getWidth() +" "+overlay.getHeight());
        canvas.drawBitmap(base, new Matrix(), null);
        canvas.drawBitmap(overlay, 0, 0, null);
        return composedBitmap;
    }

    /**
     * Maps a stored index to a face position: 0 TOP, 1 BOTTOM, 2 LEFT, and any other value,
     * including negatives such as -1 or large ones such as 7, RIGHT.
     */
    public final DialDrawer.Position positionFromIndex(int index) {
        switch (index) {
            case 0:
                return DialDrawer.Position.TOP;
            case 1:
                return DialDrawer.Position.BOTTOM;
            case 2:
                return DialDrawer.Position.LEFT;
            default:
                return DialDrawer.Position.RIGHT;

        }
    }

    /**
     * Subscribers to DialUpdateEvent on the default bus receive the state and progress together.
     */
    public final void postEvent(TransferStatus state, int progress) {
        DialUpdateEvent event = new DialUpdateEvent();
        event.setProgress(progress);
        event.setState(state);

        org.greenrobot.eventbus.EventBus.getDefault().post(event);
    }

    /**
     * Returns two bitmaps: index 0 is the cropped background built from the picture alone, index 1
     * the preview built from the picture with the overlay resource drawn on top. The last two
     * preview arguments follow the screen: 240x280 for extended-GUI square watches, 360x360 for
     * round ones, otherwise 240x240. Each call also saves a JPEG of the composite.
     */
    public final Bitmap[] createPreviews(String file) {
        Bitmap pic = BitmapFactory.decodeFile(file);
        Bitmap ht = BitmapFactory.decodeResource(HitFitApplication.getInstance().getResources(), backgroundRes);
        Bitmap[] previewSet = new Bitmap[2];
        // A 1x1 bitmap is handed to createDialPreview as its second bitmap.
        Bitmap mask = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        // Must be set before saveDialPreview below, which names the file from it.
        dialName = System.currentTimeMillis() + "";
        if (DialManager.getInstance().isExtGuiWatch() && DialManager.getInstance().isSquare240x280Screen()) {
            // Only this branch changes the corners, and the value is 3dp converted to pixels for
            // the current display.
            shape.setCorners(DisplayUtils.dp2px(3,HitFitApplication.getInstance()));
            previewSet[0] = DialDrawer.createDialBackground(pic, shape, DialDrawer.ScaleType.CENTER_CROP);
            //保存表盘的时候保存组合
            Bitmap bitmap =overlayBitmaps(pic, ht);
            previewSet[1] = DialDrawer.createDialPreview(bitmap, mask, shape, DialDrawer.ScaleType.CENTER_CROP, DialDrawer.Position.TOP, shape.width() * 2,240,280);
            // A second composite is built for saving rather than reusing the one above.
            saveDialPreview(overlayBitmaps(pic, ht));
        } else if (DialManager.getInstance().isCircularScreen()) {
            previewSet[0] = DialDrawer.createDialBackground(pic, shape, DialDrawer.ScaleType.CENTER_CROP);
            //保存表盘的时候保存组合
            Bitmap bitmap =overlayBitmaps(pic, ht);
            previewSet[1] = DialDrawer.createDialPreview(bitmap, mask, shape, DialDrawer.ScaleType.CENTER_CROP, DialDrawer.Position.TOP, shape.width() * 2,360,360);
            saveDialPreview(overlayBitmaps(pic, ht));
        } else {
            previewSet[0] = DialDrawer.createDialBackground(pic, shape, DialDrawer.ScaleType.CENTER_CROP);
            //保存表盘的时候保存组合
            Bitmap bitmap =overlayBitmaps(pic, ht);
            previewSet[1] = DialDrawer.createDialPreview(bitmap, mask, shape, DialDrawer.ScaleType.CENTER_CROP, DialDrawer.Position.TOP, shape.width() * 2,240,240);
            saveDialPreview(overlayBitmaps(pic, ht));
        }
        return previewSet;
    }

    /**
     * Same layout and screen-size choice as createPreviews, but both images come from files, the
     * second file is used directly as the preview source without compositing, and nothing is
     * saved.
     */
    public final Bitmap[] createPreviewsFromFiles(String path, String htpath) {
        Bitmap pic = BitmapFactory.decodeFile(path);
        Bitmap ht = BitmapFactory.decodeFile(htpath);
        Bitmap[] previewSet = new Bitmap[2];
        Bitmap mask = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        dialName = System.currentTimeMillis() + "";
        if (DialManager.getInstance().isExtGuiWatch() && DialManager.getInstance().isSquare240x280Screen()) {
            shape.setCorners(DisplayUtils.dp2px(3,HitFitApplication.getInstance()));
            previewSet[0] = DialDrawer.createDialBackground(pic, shape, DialDrawer.ScaleType.CENTER_CROP);
            previewSet[1] = DialDrawer.createDialPreview(ht, mask, shape, DialDrawer.ScaleType.CENTER_CROP, DialDrawer.Position.TOP, shape.width() * 2,240,280);
        } else if (DialManager.getInstance().isCircularScreen()) {
            previewSet[0] = DialDrawer.createDialBackground(pic, shape, DialDrawer.ScaleType.CENTER_CROP);
            previewSet[1] = DialDrawer.createDialPreview(ht, mask, shape, DialDrawer.ScaleType.CENTER_CROP, DialDrawer.Position.TOP, shape.width() * 2,360,360);
        } else {
            previewSet[0] = DialDrawer.createDialBackground(pic, shape, DialDrawer.ScaleType.CENTER_CROP);
            previewSet[1] = DialDrawer.createDialPreview(ht, mask, shape, DialDrawer.ScaleType.CENTER_CROP, DialDrawer.Position.TOP, shape.width() * 2,240,240);
        }
        return previewSet;
    }

    /**
     * cornered has priority: a cornered shape gets mode 7 even on a round screen; otherwise round
     * gives 1 and everything else 0.
     */
    public final void updateShapeType() {
        if (cornered) {
            lcdMode = 7;
        } else {
            if (DialManager.getInstance().isCircularScreen()) {
                lcdMode = 1;
            } else {
                lcdMode = 0;
            }
        }
        shape = DialDrawer.Shape.createFromLcd(lcdMode);
    }

    public void saveDialPreview(Bitmap bitmap) {
        // Writes to files/dailHT/<dialName>.jpg; a repeated call with the same dialName writes to
        // the same file again.
        File file = new File(HitFitApplication.getInstance().getFilesDir() + "/dailHT/" + dialName + ".jpg");
        if (!file.exists()) {
            file.getParentFile().mkdirs();
        }
        try {
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bufferedOutputStream);
            bufferedOutputStream.flush();
            bufferedOutputStream.close();//将背景图保存
            // The DIY_LAST_PIC preference is updated only after the write and close succeed; on
            // IOException it keeps its old value.
            PrefsUtils.putString2(HitFitApplication.getInstance(), PrefKeys.DIY_LAST_PIC,file.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }



    /**
     * Resets DialDfuManager at once, then waits 2.5 seconds on the main looper before the static
     * dfuManager from initDfu sends the file to the slot given by positionValue.
     */
    public final void upgradeDialDelayed(final File file,final Byte positionValue) {
        DialDfuManager.getInstance().release();
        DialDfuManager.getInstance().init();
        //表盘推送时延时2.5秒推送
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d("YHF_TEST","file.getAbsolutePath=  "+file.getAbsolutePath() + " file.length="+file.length());
                getDfuManager().upgradeDial(file.getAbsolutePath(),positionValue);
            }
        }, 2500);
    }

    /**
     * Uses path as the base dial when it is not empty; otherwise picks a bundled base file under
     * files/hitfitProDial. Extended-GUI bands choose by screen type: 360x360, 240x240, or the
     * 240x280 base for all other types. Other bands use the square file, the children's file, or a
     * round file chosen by 360x360 versus any other screen. The chosen file is decrypted before
     * the dial is built.
     */
    public void startDialUpgrade(final File source, String path) {
        WristbandConfig config = WristbandApplication.getWristbandManager().getWristbandConfig();
        // With no band config, extGui counts as false.
        if (config == null) {
            extGui = false;
        } else {
            extGui = config.getWristbandVersion().isExtGUI();
        }
        DeviceWebInfo info = WatchController.getInstance().getBoundDeviceWebInfo();

        if (StringUtils.isEmpty(path)) {
            if (extGui) {
                // Without bound device info the screen type is unknown, so the upgrade is
                // reported as failed.
                if (info == null) {
                    postEvent(TransferStatus.FAIL, 0);
                    return;
                }
                // ScreenType.valueOf is called here with the screen id from the bound device info.
                if(ScreenType.valueOf(info.getScreenId())==ScreenType.CIRCULAR_360_360) {
                    path = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/new_360x360.bin";
                }else if(ScreenType.valueOf(info.getScreenId())==ScreenType.CIRCULAR_240_240) {
                    path = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/new_240_240.bin";
                }
                else{
                    path = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/base_240_280.bin";
                }

            } else {
                if (DialManager.getInstance().isSquare240x280Screen()) {
                    if (StringUtils.isEmpty(path)) {
                        path = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/white019gc1.bin";
                    }
                } else {
                    if (StringUtils.isEmpty(path)) {
                        if (DialManager.getInstance().isChildrenWatch()) {
                            path = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/white019litex1.bin";
                        } else {
                            // Only this last choice needs device info; square and children's
                            // watches pick their file without it.
                            if (info == null) {
                                postEvent(TransferStatus.FAIL, 0);
                                return;
                            }
                            if(ScreenType.valueOf(info.getScreenId())==ScreenType.CIRCULAR_360_360) {
                                path = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/white4.bin";
                            }else {
                                path = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/white1.bin";
                            }
                        }


                    }
                }
            }

        }
        // Decryption is asynchronous; everything that follows runs in its callback.
        FileCrypto.getInstance().decryptToCacheAsync(HitFitApplication.getInstance(), path, new DecryptCallback() { //解码
            @Override
            public void onResult(int resultCode, String decryptedPath) {
                // Only result code 1 continues; any other code returns from the callback without
                // posting an event.
                if (resultCode == 1) {
                    // The DIAL_UPDATE flag is stored as true before the build starts, whatever its
                    // outcome.
                    PrefsUtils.putBoolean2(HitFitApplication.getInstance(), "DIAL_UPDATE", true);
                    // Single.just takes an already computed value, so createPreviews runs at once
                    // on the decrypt callback's thread, not on the io scheduler chosen below.
                    subscription = Single.zip(
                            Single.just(decryptedPath),// 解码后的表盘文件
                            Single.just(createPreviews(source.getAbsolutePath())), //组合成一个表盘（待稍后发送）
                            new BiFunction<String, Bitmap[], DialWriter>() {
                                @Override
                                //apply是rxjava2给的数据，现在组装数据DialWriter直接发射出去
                                public DialWriter apply(String s, Bitmap[] bitmaps) throws Exception {
                                    File file = new File(s);
                                    // The chosen position applies to extended-GUI watches, as in
                                    // createDialFromFiles; other watches keep TOP.
                                    int ordinal = PrefsUtils.getInt2(HitFitApplication.getInstance(), PrefKeys.DIAL_POSITION, 0);
                                    // Reads the band config again here; extGui above is not
                                    // reused.
                                    WristbandVersion version = WristbandApplication.getWristbandManager().getWristbandConfig().getWristbandVersion();
                                    DialDrawer.Position position = positionFromIndex(ordinal);
                                    DialWriter dialWriter = new DialWriter(file, bitmaps[0],  bitmaps[1], version.isExtGUI() ? position : DialDrawer.Position.TOP, version.isExtGUI());
                                    File cacheDirFile = HitFitApplication.getInstance().getCacheDir();
                                    File dialM1Dir = new File(cacheDirFile, "dailM1");
                                    if (!dialM1Dir.exists()) {
                                        dialM1Dir.mkdirs();
                                    }
                                    DeviceWebInfo info = WatchController.getInstance().getBoundDeviceWebInfo();
                                    // The copy is named "<projectId>_<millis>.bin", or
                                    // "_<millis>.bin" when no device is bound; the name is also
                                    // stored under MY_PUSH_WATCH_FILENAME.
                                    String name = "";
                                    if(info!=null){
                                        name =  name + info.getProjectId();
                                    }
                                    name = name + "_" + System.currentTimeMillis() + ".bin";
                                    File temp = new File(dialM1Dir, name);
                                    PrefsUtils.putString2(HitFitApplication.getInstance(), PrefKeys.MY_PUSH_WATCH_FILENAME,name);

                                    // DialWriter is given the dailM1 cache file as its copy
                                    // target.
                                    dialWriter.setCopyFile(temp);
                                    Log.v("YHF_TEST","temp = "+ temp.getAbsolutePath()+" temp.size()= "+ temp.length());

                                    //设置自动缩小，背景设置自动
                                    dialWriter.setAutoScalePreview(true);
                                    dialWriter.setAutoScaleBackground(true);
                                    dialWriter.setAutoScalePreview(true);
                                    return dialWriter;
                                }
                            })
                            .map(new Function<DialWriter, File>() {
                                @Override
                                public File apply(DialWriter dialWriter) throws Exception {
                                    // Writes the dial file on the io thread and returns the file
                                    // that is sent to the band.
                                    return dialWriter.execute(subscription);
                                }
                            })
                            .subscribeOn(Schedulers.io()) //指定在io线程上处理（回调到此为止，之后的观察在主线程）
                            .observeOn(AndroidSchedulers.mainThread()) //指定在主线程上运行
                            .doOnSubscribe(new Consumer<Disposable>() {
                                @Override
                                public void accept(Disposable disposable) throws Exception {
                                }
                            })
                            .subscribe(new Consumer<File>() {
                                @Override
                                public void accept(File file) throws Exception {
                                    //多表盘时使用sp缓存的位置
                                    Log.d("tag1", "accept: " );
                                    // On bands with several dial slots, the slot byte comes from
                                    // the stored list at the stored index. With list [3, 5, 9] and
                                    // index 1 the byte is 5; a null or empty list sends byte 0.
                                    if(WristbandApplication.getWristbandManager().getWristbandConfig().getWristbandVersion().isExtDialMultiple()){
                                        int position = PrefsUtils.getInt2(HitFitApplication.getInstance(), PrefKeys.MY_PUSH_WATCH_POSITION, 0);
                                        List<Byte> list = (List<Byte>) PrefsUtils.getObject(HitFitApplication.getInstance(),PrefKeys.MY_PUSH_WATCH_POSITION_VALUE);
                                        if(list==null ||list.size()<=0){
                                            upgradeDialDelayed(file,(byte)0);
                                        }else {
                                            upgradeDialDelayed(file, list.get(position));
                                        }
                                    }else{
                                        upgradeDialDelayed(file,(byte)0);
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception { //失败
                                    // Any error from preview building inside the chain, writing or
                                    // the success handler ends here as a FAIL event with progress
                                    // 0.
                                    Log.w("CreateDial Failed", throwable);
                                    postEvent(TransferStatus.FAIL, 0);
                                }
                            });
                }
            }
        });
    }

    /**
     * dw表盘推自己制作文件接口
     */
    public void createDialFromFiles(File source, File source2, String path) {
        // Unlike startDialUpgrade, path is used as given, with no decryption and no choice of a
        // default file.
        PrefsUtils.putBoolean2(HitFitApplication.getInstance(), "DIAL_UPDATE", true);
        // Both preview bitmaps are decoded from the two files at once, on the calling thread,
        // before the chain is subscribed.
        subscription = Single.zip(
                Single.just(path),
                Single.just(createPreviewsFromFiles(source.getAbsolutePath(), source2.getAbsolutePath())), //组合成一个表盘（待稍后发送）
                new BiFunction<String, Bitmap[], DialWriter>() {
                    @Override
                    //apply是rxjava2给的数据，现在组装数据DialWriter直接发射出去
                    public DialWriter apply(String s, Bitmap[] bitmaps) throws Exception {
                        File file = new File(s);
                        int ordinal = PrefsUtils.getInt2(HitFitApplication.getInstance(), PrefKeys.DIAL_POSITION, 0);
                        WristbandVersion version = WristbandApplication.getWristbandManager().getWristbandConfig().getWristbandVersion();
                        DialDrawer.Position position = positionFromIndex(ordinal);
                        // Bands without the extended GUI always get TOP, whatever position is
                        // stored.
                        if (!version.isExtGUI()) {
                            position = DialDrawer.Position.TOP;
                        }
                        DialWriter dialWriter = new DialWriter(file, bitmaps[0], bitmaps[1], position, version.isExtGUI());
                        File cacheDirFile = HitFitApplication.getInstance().getCacheDir();
                        File dialM1Dir = new File(cacheDirFile, "dailM1");
                        if (!dialM1Dir.exists()) {
                            dialM1Dir.mkdirs();
                        }
                        DeviceWebInfo info = WatchController.getInstance().getBoundDeviceWebInfo();
                        String name = "";
                        if(info!=null){
                            name =  name + info.getProjectId();
                        }
                        name = name + "_" + System.currentTimeMillis() + ".bin";
                        File temp = new File(dialM1Dir, name);
                        PrefsUtils.putString2(HitFitApplication.getInstance(), PrefKeys.MY_PUSH_WATCH_FILENAME,name);

                        dialWriter.setCopyFile(temp);
                        Log.v("YHF_TEST","temp = "+ temp.getAbsolutePath()+" temp.size()= "+ temp.length());

                        //设置自动缩小
                        dialWriter.setAutoScalePreview(true);
                        dialWriter.setAutoScaleBackground(true);
                        dialWriter.setAutoScalePreview(true);
                        return dialWriter;
                    }
                })
                .map(new Function<DialWriter, File>() {
                    @Override
                    public File apply(DialWriter dialWriter) throws Exception {
                        // Runs on the io scheduler set below, like the matching step in
                        // startDialUpgrade.
                        return dialWriter.execute(subscription);
                    }
                })
                .subscribeOn(Schedulers.io()) //指定在io线程上处理（回调到此为止，之后的观察在主线程）
                .observeOn(AndroidSchedulers.mainThread()) //指定在主线程上运行
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) throws Exception {
                        //多表盘时使用sp缓存的位置
                        Log.d("tag1", "accept: " );
                        // Slot choice matches startDialUpgrade: stored list and index on
                        // multi-dial bands, otherwise byte 0.
                        if(WristbandApplication.getWristbandManager().getWristbandConfig().getWristbandVersion().isExtDialMultiple()){
                            int position = PrefsUtils.getInt2(HitFitApplication.getInstance(), PrefKeys.MY_PUSH_WATCH_POSITION, 0);
                            List<Byte> list = (List<Byte>) PrefsUtils.getObject(HitFitApplication.getInstance(),PrefKeys.MY_PUSH_WATCH_POSITION_VALUE);
                            if(list==null ||list.size()<=0){
                                upgradeDialDelayed(file,(byte)0);
                            }else {
                                upgradeDialDelayed(file, list.get(position));
                            }
                        }else{
                            upgradeDialDelayed(file,(byte)0);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception { //失败
                        // Logs the error and posts a FAIL event with progress 0, as
                        // startDialUpgrade does.
                        Log.w("CreateDial Failed", throwable);
                        postEvent(TransferStatus.FAIL, 0);
                    }
                });
    }


}
