/*
 * Builds a new OkHttpClient and Retrofit on each call, with one timeout, in seconds, for connect,
 * read and write, and with Gson conversion. An interceptor adds identifying headers to every
 * request, and the signed variant also adds time, auth and userId headers. appVer and userId are
 * read from ApiManager when each request goes out. timestamp and signature are fixed when the
 * factory method runs.
 */
package app.net;

import android.text.TextUtils;

import app.device.info.DeviceInfo;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitFactory {
    public static Retrofit createPublicRetrofit(String baseUrl, long timeout) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    // getAppId reads UrlConfig's urls, so UrlConfig.applyConfig must have run
                    // before any request goes out.
                    Request.Builder builder = chain.request().newBuilder()
                            .addHeader("Content-Type", "application/json")
                            .addHeader("appId", String.valueOf(UrlConfig.getInstance().getAppId()))
                            .addHeader("appVer", ApiManager.getInstance().getAppVersion())
                            .addHeader("PhoneName", DeviceInfo.getDeviceModel())
                            .addHeader("phoneSystem", DeviceInfo.getOsVersion());
                    // The modified copy is sent in place of the original request.
                    return chain.proceed(builder.build());
                })
                .build();
        // Retrofit's build throws IllegalArgumentException if baseUrl does not end with "/".
        return new Retrofit.Builder()
                .client(client)
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static Retrofit createSignedRetrofit(String baseUrl, long timeout, String userId, long timestamp, String signature) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request.Builder builder = chain.request().newBuilder()
                            .addHeader("Content-Type", "application/json")
                            .addHeader("appId", String.valueOf(UrlConfig.getInstance().getAppId()))
                            .addHeader("appVer", ApiManager.getInstance().getAppVersion())
                            .addHeader("PhoneName", DeviceInfo.getDeviceModel())
                            .addHeader("phoneSystem", DeviceInfo.getOsVersion())
                            .addHeader("time", String.valueOf(timestamp))
                            .addHeader("auth", signature);
                    // TextUtils.isEmpty is true for both null and "", and both cases send "0".
                    if (!TextUtils.isEmpty(ApiManager.getInstance().getUserId())) {
                        builder.addHeader("userId", ApiManager.getInstance().getUserId());
                    } else {
                        builder.addHeader("userId", "0");
                    }
                    return chain.proceed(builder.build());
                })
                .build();
        return new Retrofit.Builder()
                .client(client)
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
