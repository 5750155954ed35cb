/*
 * A long-running service that keeps the app linked to the bound wristband. onCreate, onBind and
 * onStartCommand each call registerBle and then resetState. registerBle sets up the dial updater,
 * routes SDK data to a thread pool feeding ServiceDataParser, and starts the SMS observer and SDK
 * logging; resetState starts a 15 second timer that sends reminders, checks session state and
 * calls reconnect when WatchController allows a sync. onStartCommand also puts the service in the
 * foreground. Main-thread EventBus events restart the timer, drive dial DFU transfers and prepare
 * dial downloads, and onDestroy tears everything down.
 */
package com.dorlebex.hitfitpro.main.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.live.save.service.ServiceReceiver;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.start.StartPageAct;
import com.garmetor.wristband2.utils.WristbandLog;

import app.db.entity.DeviceInfo;
import app.db.entity.UserInfo;
import app.data.DataManager;
import app.device.WatchController;
import app.device.dfu.DfuController;
import app.device.dfu.ServiceDataParser;
import app.dial.DialUpdater;
import app.gametype.model.MetricDetail;
import app.notice.NotificationHelper;
import dial.callback.DialUpdateEvent;
import dial.state.TransferStatus;

import app.callback.DataListener;
import app.model.user.UserProfile;
import app.log.AppLogger;
import app.log.LogCategory;
import app.session.AppSession;
import lib.fit.band.event.GameSkinPresenter;
import core.event.ResumeEvent;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainService extends Service {

    //为通知栏起一个唯一的id值
    private static final int NOTIFICATION_ID = 1193046;
    /**
     * Cached DfuController singleton, set once by registerBle; the DFU event handler calls
     * getInstance directly instead.
     */
    public DfuController bleManager;
    public ExecutorService executor;
    public DataListener dataListener;
    /**
     * Created once in registerBle. onCreate runs registerBle before subscribing to EventBus, so
     * the MetricDetail handler finds it already set.
     */
    public DialUpdater session;

    /**
     * Shared by resetState, the ResumeEvent handler and onDestroy. A cancelled Timer cannot
     * schedule again, which is why onDestroy nulls it so that resetState builds a new one.
     */
    public Timer timer;
    public TimerTask timerTask;
    /**
     * Registered on the SMS provider by registerSmsObserver and removed again in onDestroy.
     */
    public GameSkinPresenter smsObserver;
    /**
     * Set when the receiver is registered and cleared when it is unregistered, so repeated calls
     * to either method do nothing extra.
     */
    public ServiceReceiver screenReceiver;

    public MainService() {
        new Handler(Looper.getMainLooper());
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Same setup as onCreate, and failures are only logged. Returning null means no client can
        // bind to an interface.
        try {
            registerBle();
            resetState();
        } catch (Exception e) {
            Log.e("MainService", "onBind: error  " );
        }
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // A failure here is logged and does not stop the EventBus registration below.
        try {
            registerBle();
            resetState();
        } catch (Exception e) {
            Log.e("MainService", "onCreate: error" );
        }

        // EventBus throws if the same subscriber registers twice, so it checks first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);

        }

        Log.d("tracker_live", "onCreate:  " );
    }

    /**
     * Shuts down the data executor, the SMS observer and the screen receiver. The poll timer is
     * cancelled here too.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (executor != null && !executor.isShutdown()) executor.shutdown();
        if (timer != null) timer.cancel();
        timer = null;
        timerTask = null;

        if (smsObserver != null) getContentResolver().unregisterContentObserver(smsObserver);
        AppSession.getAppContext().release();
        unregisterScreenReceiver();
        EventBus.getDefault().unregister(this);
        dataListener = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(ResumeEvent event) {

        // Rebuilds the poll only when the timer or its task has been cleared. A live schedule is
        // left alone, so repeated resume events do not stack extra tasks.
        if (timer == null || timerTask == null) resetState();

    }

    @Override

    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.d("tracker_live", "onStartCommand:  " );
        // The foreground notification comes first, then the same setup as onCreate. An exception
        // in any step skips the steps after it and is only logged.
        try {
            startForegroundNotification();
            registerBle();
            resetState();
        } catch (Exception e) {
            Log.e("MainService", "onStartCommand: " + " reconnect error ");
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(DialUpdateEvent dialUpdateEvent) {
        // A START state launches a DFU transfer; every other state goes to the controller's state
        // handler.
        if (dialUpdateEvent.getState() == TransferStatus.START) {
            DfuController.getInstance().startDfu();
        } else {
            DfuController.getInstance().onDfuStateChanged(dialUpdateEvent);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(MetricDetail metricDetail) {
        // Only code 1 with a real level (not -1) starts a dial preparation. The timeout flag is
        // cleared first so a timeout from an earlier download does not carry over.
        if (metricDetail.getCode() == 1 && metricDetail.getLevel() != -1) {
            session.downloadTimedOut = false;
            session.prepareDial(metricDetail.getName(), metricDetail.getUnit(), metricDetail.getLevel(), true);
        }

    }


    /**
     * Starts or restarts the 15 second poll. The Timer is kept across calls, but the old task is
     * cancelled and a new one created, because a TimerTask that has been scheduled once cannot be
     * scheduled again.
     */
    public final void resetState() {


        if (timer == null) timer = new Timer();

        Log.i("tracker1", "resetState  ***" );

        if (timerTask != null) timerTask.cancel();


        timerTask = new TimerTask() {
            @Override
            public void run() {
                Log.i("tracker1",  " 15s run" );

                // Every exception is caught, since an uncaught one would end the Timer thread and
                // stop all later ticks.
                try {
                    NotificationHelper.getInstance().sendReminders(HitFitApplication.getInstance());
                    AppSession.getAppContext().checkState();
                    Log.d("tracker1", "run: " + WatchController.getInstance().canSyncNow());
                    if (WatchController.getInstance().canSyncNow()) {
                        triggerReconnect(MainService.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // The first run is immediate, then a fixed delay of 15000 ms. Because reconnect sleeps 3.5
        // s on this same Timer thread, a tick that reconnects pushes the next tick back by at
        // least that long.
        timer.schedule(timerTask, 0, 15000);

    }

    /**
     * 重连
     */

    public static void triggerReconnect(MainService context) {
        // Runs reconnect on whatever thread calls it; from the poll, that is the Timer thread, not
        // the main thread.
        context.reconnect();
    }

    /**
     * Returns early when no device is bound, when the device has no id, or when body data is
     * needed but there is no current user. Otherwise it completes the user profile from the bound
     * device, stops any sync, waits 3.5 seconds and connects by address.
     */
    public final void reconnect() {
        Log.d( "reconn", "reconnect: ******* " );
        AppLogger.getInstance().log(LogCategory.CONNECT, "MainService", "reconnect: ++++  " );
        DataManager manager = DataManager.getInstance();
        DeviceInfo devEntity = manager.getBoundDevice();
        if (devEntity == null || devEntity.getDeviceId() == null) return;
        // getRemoteDevice accepts only upper-case MAC addresses and throws on malformed ones, so
        // the stored id is upper-cased first.
        final BluetoothDevice remoteDevice = BluetoothAdapter.getDefaultAdapter().
                getRemoteDevice(devEntity.getDeviceId().toUpperCase());
        if (remoteDevice != null) {

            AppLogger.getInstance().log(LogCategory.CONNECT, "MainService", "reconnect: ++++ " + remoteDevice.getName() + " " + remoteDevice.getAddress());


            UserProfile mProfile = AppSession.getAppContext().getUserProfile();
            Log.d( "reconn", "reconnect: "+mProfile );
            // With no profile or a device type of 0, device info is synced and the profile is read
            // again; the setters below rely on that read returning a profile.
            if (mProfile == null || AppSession.getAppContext().getDeviceType() == 0) {
                WatchController.getInstance().syncDeviceInfo();
                mProfile = AppSession.getAppContext().getUserProfile();

            }
            mProfile.setDeviceAddress(devEntity.getDeviceId());
            String name = devEntity.getDeviceName();
            mProfile.setUserId(devEntity.getUserId());

            mProfile.setDeviceName(name);

            // A height or weight of 0 counts as missing, and both are filled, with the birth date,
            // from the current user.
            if (mProfile.getWeight() == 0 || mProfile.getHeight() == 0) {

                UserInfo userInfo = DataManager.getInstance().getCurrentUser();
                if (userInfo == null) return;
                mProfile.setHeight(userInfo.getHeight());
                mProfile.setWeight(userInfo.getWeight());
                Calendar instance = Calendar.getInstance();
                instance.setTimeInMillis(userInfo.getBirthday().getTime());
                mProfile.setBirthDay(instance.get(Calendar.DAY_OF_MONTH));
                // Calendar.MONTH counts from 0, so a March birthday reads 2 and is stored as 3.
                mProfile.setBirthMonth((instance.get(Calendar.MONTH) + 1));
                mProfile.setBirthYear(instance.get(Calendar.YEAR));
            }

            AppSession.getAppContext().setUserProfile(mProfile);

            AppSession.getAppContext().getDeviceManager().stopSync();

            try {
                // This pause between stopping sync and connecting blocks the calling thread.
                Thread.sleep(3500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            AppSession.getAppContext().getDeviceManager().connectByAddress(remoteDevice.getAddress());

            AppLogger.getInstance().log(LogCategory.CONNECT, "reconn", "reconnect: " + AppSession.getAppContext().getDeviceType());

        }
    }


    /**
     * The dial updater and DFU controller persist across calls, the data listener and its pool are
     * rebuilt on each call, and the SMS observer is added only once.
     */
    public final void registerBle() {

        if (session == null) {
            session = new DialUpdater();
        }
        if (bleManager == null)
            bleManager = DfuController.getInstance();

        WatchController.getInstance().syncDeviceInfo();
        Log.d("MainService", "registerBle: * ");
        registerDataListener();

        registerSmsObserver();

        // Sends every SDK log line to logcat and to the app's SDK_DATA log category.
        AppSession.getAppContext().setSdkLogger(new WristbandLog.Logger() {
            @Override
            public void log(int i, String s, String s1) {
                Log.d("Tag ", i + " s= " + s + "  s1=" + s1);
                AppLogger.getInstance().log(LogCategory.SDK_DATA, "SDK_LOG", "i: " + i + "  s: " + s + "  s1: " + s1);
            }
        });


    }

    /**
     * Every call replaces the executor with a new 10-thread pool. The previous pool is shut down
     * here first.
     */
    public final void registerDataListener() {
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }


        if (executor != null && (executor.isTerminated() || executor.isShutdown())) {
            executor = null;
        }

        executor = Executors.newFixedThreadPool(10);

        // Each callback is handed to the pool so onData returns without waiting for parsing. Up to
        // 10 items parse at once, so the order in which they finish can differ from the order they
        // arrived.
        dataListener = new DataListener() {
            @Override
            public void onData(final int type, final Object data) {
                try {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            ServiceDataParser.getInstance().onDataArrived(type, data);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // If the pool rejects the task, it is replaced with a new 10-thread pool and
                    // the same item is retried once; a second failure drops the item without a
                    // trace.
                    try {

                        if (!executor.isShutdown()) {
                            executor.shutdownNow();
                        }
                        executor = Executors.newFixedThreadPool(10);

                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                ServiceDataParser.getInstance().onDataArrived(type, data);
                            }
                        });
                    } catch (Exception e1) {

                    }
                }

            }

        };


        AppSession.getAppContext().setDataListener(dataListener);
    }


    /**
     * Listens for screen on and off plus two custom app actions; the null check keeps it
     * registered at most once.
     */
    public final void registerScreenReceiver() {


        if (screenReceiver == null) {

            screenReceiver = new ServiceReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction("com.dorlebex.app.background");
            filter.addAction("com.dorlebex.app.FOREGROUND");
            registerReceiver(screenReceiver, filter);
        }

    }

    public final void unregisterScreenReceiver() {
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }
    }


    public final void registerSmsObserver() {

        if (smsObserver == null) {
            try {

                smsObserver = new GameSkinPresenter(MainService.this, new Handler(Looper.getMainLooper()));
                getContentResolver().registerContentObserver(Uri.parse("content://sms"), true, smsObserver);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Also registers the screen receiver. On Android 8.0 and later the channel must exist before
     * the notification is posted, and the builder's channel id has to match it.
     */
    public final void startForegroundNotification() {
        registerScreenReceiver();
        String text = getString(R.string.app_runBackground);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = null;
            // 兼容 Android 8.0
            mChannel = new NotificationChannel("dorlebex_noti", getString(com.boston.fit.R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            mChannel.setLightColor(Color.parseColor("#ffffff"));
            mChannel.setDescription(text);
            notificationManager.createNotificationChannel(mChannel);
        }

        PendingIntent contentIntent;
        // FLAG_IMMUTABLE exists from API 23; Android 12 and later require a mutability flag on
        // every PendingIntent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            contentIntent = PendingIntent.getActivity(this, 0, createStartIntent(), PendingIntent.FLAG_IMMUTABLE);
        else
            contentIntent = PendingIntent.getActivity(this, 0, createStartIntent(), 0);

        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.logo_icon);

        final Notification notification = new NotificationCompat.Builder(this).
                setTicker(getString(com.boston.fit.R.string.app_name)).setContentTitle(getString(com.boston.fit.R.string.app_name))
                .setContentText(text).setSmallIcon(R.mipmap.ic_icon).
                        setLargeIcon(largeIcon)
                .setAutoCancel(true)
                .setChannelId("dorlebex_noti")
                .setContentIntent(contentIntent).build();

        // Each start command posts with the same fixed id, so repeated calls update that one
        // notification.
        startForeground(NOTIFICATION_ID, notification);

    }


    /**
     * Tapping the notification opens StartPageAct.
     */
    public final Intent createStartIntent() {
        Intent notificationIntent = new Intent(this, StartPageAct.class);
        return notificationIntent;
    }


}
