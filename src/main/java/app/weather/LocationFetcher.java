/*
 * Obtains a coarse device location once and reports it through an Android Handler supplied by the
 * caller. startLocating checks that GPS or network location is on and picks a provider. It then
 * registers listeners for the GPS and network providers and posts a 15-second timeout. The first
 * fix to reach updateLocation unregisters both listeners, cancels the timeout and stores the
 * coordinates in static fields. It then sends them as a "longitude,latitude" string with message
 * code 3, while a timeout that fires first sends code -101. The instance, handler and coordinates
 * are static and shared by all callers.
 */
package app.weather;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import java.util.List;

/**
 * @desc: 定位工具类，返回坐标给WeatherManager处理
 */
public class LocationFetcher {

    /**
     * Default coordinates, replaced by each accepted non-zero fix.
     */
    public static double latitude = 22.6325;
    public static double longitude = 113.86138888888888;
    public static LocationFetcher instance;
    public static Handler handler;



    public LocationManager locationManager;


    /**
     * Each call replaces the shared handler, so results of a pending request go to the latest
     * caller's handler.
     */
    public static LocationFetcher getInstance(Handler handler) {
        if (instance == null) {
            instance = new LocationFetcher();
        }
        LocationFetcher.handler = handler;
        return instance;
    }

    /**
     * 获取当前user的定位信息
     */
    public void startLocating() {
        // Fetched lazily from the application context, then reused.
        if (locationManager == null) {
            locationManager = (LocationManager) HitFitApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);

        }
        if (isLocationEnabled(HitFitApplication.getInstance())) {
            // 查找到服务信息
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE); // 低精度
            criteria.setAltitudeRequired(false); // 是否要求海拔
            criteria.setBearingRequired(false); // 是否要求方位
            criteria.setCostAllowed(true); // 是否允许付费
            criteria.setPowerRequirement(Criteria.POWER_LOW); // 电量要求

            // Passing true limits the choice to enabled providers; with none, no listener or
            // timeout is set up and the caller gets no message.
            String provider = locationManager.getBestProvider(criteria, true); // 获取最佳定位提供者
            Log.i("fitapp", "bestProvider=" + provider);

            if (provider != null) {
                // Without fine or coarse permission the method likewise returns before any
                // listener or timeout exists.
                if (ContextCompat.checkSelfPermission(HitFitApplication.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(HitFitApplication.getInstance(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                locationManager.getLastKnownLocation(provider);
                boolean isNetworkEnabled = false;
                boolean isGPSEnabled = false;
                try {
                    // Provider names containing "network" or "gps", in any case, decide which of
                    // the two fixed providers get a listener.
                    List<String> providers = locationManager.getAllProviders();
                    if (providers != null && providers.size() > 0) {
                        for (String temp : providers) {
                            if (temp.toLowerCase().contains("network")) {
                                isNetworkEnabled = true;
                            }
                            if (temp.toLowerCase().contains("gps")) {
                                isGPSEnabled = true;
                            }
                        }
                    }

                    if (isGPSEnabled) {
                        // Updates come at most every 1000 ms and 2 metres, until updateLocation
                        // removes the listeners.
                        locationManager.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER,
                                1000,
                                2, gpsListener);
                    }
                    if (isNetworkEnabled) {
                        locationManager.requestLocationUpdates(
                                LocationManager.NETWORK_PROVIDER,
                                1000, 2, networkListener);
                    }
                } catch (Exception e) {
                    // A failure while registering is printed and ignored, and the timeout below is
                    // still posted.
                    e.printStackTrace();
                }

                // 定位超时时间设置为15秒
                handler.postDelayed(timeoutTask, 15000);
            }
        }
    }

    //当坐标改变时触发函数
    public final void updateLocation(Location location) {
        // Both listeners are removed on the first callback from either, so one fix is processed
        // per startLocating call.
        if (locationManager != null && networkListener != null) {
            locationManager.removeUpdates(networkListener);
            locationManager.removeUpdates(gpsListener);
        }

        if (location != null) {
            // The timeout is cancelled before the (0, 0) check, so a fix at exactly (0, 0) ends
            // the attempt with no message at all.
            handler.removeCallbacks(timeoutTask);
            if (location.getLatitude() == 0 && location.getLongitude() == 0) {
                return;
            }

            latitude = location.getLatitude();
            longitude = location.getLongitude();
            Log.i("fitapp", "updateWithNewLocation: " + latitude + "  " + longitude + " Altitude:" + location.getAltitude());
            System.out.print("fitapp updateWithNewLocation: " + latitude + "  " + longitude + " Altitude:" + location.getAltitude());

            // Formatting and sending run on a new thread; the handler still processes the message
            // on its own looper.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String coordinate = formatCoordinates(latitude, longitude);
                        Message msg = Message.obtain();
                        msg.what = 3;
                        msg.obj = coordinate;
                        handler.sendMessage(msg);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }).start();
        }
    }

    /**
     * Posted by startLocating and cancelled by updateLocation; if it runs, the handler gets the
     * empty message -101 and no coordinates.
     */
    public Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // 当定位失败后也去
            handler.sendEmptyMessage(-101);
        }
    };

    public LocationListener gpsListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            // The fix is forwarded only while fine or coarse permission is held; the check is
            // skipped when locationManager is null.
            if (locationManager != null && ContextCompat.checkSelfPermission(HitFitApplication.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(HitFitApplication.getInstance(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                return;
            }
            updateLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

    };

    public LocationListener networkListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            if (locationManager != null && ContextCompat.checkSelfPermission(HitFitApplication.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(HitFitApplication.getInstance(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // Same permission gate as the GPS listener.
            updateLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

    };

    /**
     * Longitude first: latitude 22.6 and longitude 113.8 give "113.8,22.6", the order
     * WeatherManager.fetchWeather splits on.
     */
    public final String formatCoordinates(double latitude, double longitude) {
        return longitude + "," + latitude;
    }

    /**
     * 判断手机GPS或网络定位是否开启
     */
    public static final boolean isLocationEnabled(Context context) {

        // Reads the system settings of the GPS and network providers, independent of permissions;
        // either one enabled is enough.
        LocationManager locationManager =
                (LocationManager) context.getSystemService(context.LOCATION_SERVICE);
        boolean isGPSEnabled = false;
        boolean isNetworkEnabled = false;

        // getting GPS status
        isGPSEnabled =
                locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        // getting network status
        isNetworkEnabled =
                locationManager
                        .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        if (isGPSEnabled || isNetworkEnabled) {
            return true;
        }
        return false;
    }

}
