/*
 * Holds process-wide session values (user id, app version, server clock offset) and builds
 * Retrofit-backed ApiService instances. The public variant uses a stored base URL or a default
 * host and adds no signature. Each signed variant takes the current time plus timeOffset and
 * concatenates publicKey, that time, userId and a fresh nonce. It hashes that string with md5 and
 * passes the time and hash to RetrofitFactory with a base URL from UrlConfig. The time and
 * signature are fixed when a service is built, so all calls through that service carry the same
 * values. userId stays "0" until updateSession changes it.
 */
package app.net;

import app.assets.CloudConfig;
import app.core.net.sign.NonceGenerator;

import com.google.gson.Gson;
import com.google.gson.internal.Primitives;

import java.security.MessageDigest;

import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 网络请求管理器
 **/
public class ApiManager {
    /**
     * Created lazily on the first getInstance call and shared afterwards.
     */
    public static ApiManager instance;
    public String userId = "0";
    public String appVersion = "1.0.0";
    /**
     * Milliseconds added to the local clock for every signed timestamp.
     */
    public long timeOffset = 0;

    /**
     * Returns the MD5 of str as 32 lowercase hex characters (16 digest bytes, two characters
     * each), or null if any exception occurs.
     */
    public static String md5(String str) {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6','7','8','9','a','b','c','d', 'e', 'f'};
        try {
            // getBytes() without a charset uses the platform default encoding, so the hash depends
            // on it for non-ASCII input.
            byte[] btInput = str.getBytes();
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // md.digest() 该函数返回值为存放hash值结果的byte数组
            byte[] md = mdInst.digest();
            // 把摘要转换成十六进制的字符串形式
            int j = md.length;
            char str_new[] = new char[j * 2];
            int k = 0;
            for (byte byte0 : md) {
                // The mask removes sign extension: byte 0xA3 (-93) >> 4 is -6, and -6 & 0x0f is
                // 10, giving 'a'. The low nibble 3 then gives '3'.
                str_new[k++] = hexDigits[byte0 >> 4 & 0x0f];
                str_new[k++] = hexDigits[byte0 & 0x0f];
            }
            return new String(str_new);
        } catch (Exception e) {
            return null;
        }
    }

    public static ApiManager getInstance(){
        if(instance == null){
            instance = new ApiManager();
        }
        return instance;
    }

    public void updateSession(String userId, String appVersion) {
        // Concatenating with "" turns null into "null", so a null id is ignored and an unchanged
        // id is left alone. appVersion is always replaced, even by null.
        if (!("" + userId).equals("" + this.userId) && !("" + userId).equals("null")) {
            this.userId = "" + userId;
        }
        this.appVersion = appVersion;
    }

    public String getUserId() {
        return userId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public ApiService createPublicService(long timeout) {
        // A stored server URL (AboutUsActivity) stands for the public host as for the others.
        String storedBaseUrl = CloudConfig.getInstance().getStoredBaseUrl();
        // An empty stored URL falls back to the default host; otherwise a "/" is appended, because
        // Retrofit requires a base URL that ends with a slash.
        Retrofit public_retrofit = RetrofitFactory.createPublicRetrofit(storedBaseUrl.isEmpty() ? "http://service.example/" : storedBaseUrl + "/", timeout);
        return public_retrofit.create(ApiService.class);
    }

    /**
     * Signs with the time, userId and a new nonce, and targets the signed base URL with the
     * caller's timeout.
     */
    public ApiService createSignedService(long timeout, String publicKey) {
        long time = System.currentTimeMillis() + this.timeOffset;
        String signOrigin = publicKey + time + userId + new NonceGenerator().next();
        String sign = md5(signOrigin);
        Retrofit retrofit = RetrofitFactory.createSignedRetrofit(UrlConfig.getInstance().getUrls().getSignedBaseUrl(), timeout, userId, time, sign);
        return retrofit.create(ApiService.class);
    }

    /**
     * Uses the same signing recipe and base URL as createSignedService, so the two produce
     * equivalent services.
     */
    public ApiService createTimedService(long timeout, String publicKey) {
        long currentTime = System.currentTimeMillis() + this.timeOffset;
        String signOrigin = publicKey + currentTime + userId + new NonceGenerator().next();
        String sign = md5(signOrigin);
        Retrofit timedRetrofit = RetrofitFactory.createSignedRetrofit(UrlConfig.getInstance().getUrls().getSignedBaseUrl(), timeout, userId, currentTime, sign);
        return timedRetrofit.create(ApiService.class);
    }

    /**
     * Same signing recipe, but aimed at the data base URL from UrlConfig.
     */
    public ApiService createDataService(long timeout, String publicKey) {
        long timestamp = System.currentTimeMillis() + this.timeOffset;
        String signPayload = publicKey + timestamp + userId + new NonceGenerator().next();
        String signature = md5(signPayload);
        Retrofit dataRetrofit = RetrofitFactory.createSignedRetrofit(UrlConfig.getInstance().getUrls().getDataBaseUrl(), timeout, userId, timestamp, signature);
        return dataRetrofit.create(ApiService.class);
    }

    /**
     * Fixed 15-second timeout, targeting the auth base URL.
     */
    public ApiService createAuthService(String publicKey) {
        long currentTime = System.currentTimeMillis() + this.timeOffset;
        String signString = publicKey + currentTime + userId + new NonceGenerator().next();
        String signValue = md5(signString);
        Retrofit authRetrofit = RetrofitFactory.createSignedRetrofit(UrlConfig.getInstance().getUrls().getAuthBaseUrl(), 15L, userId, currentTime, signValue);
        return authRetrofit.create(ApiService.class);
    }

    public ApiService createSecureService(String publicKey) {
        long nonceTime = System.currentTimeMillis() + this.timeOffset;
        String seed = publicKey + nonceTime + userId + new NonceGenerator().next();
        // The hash uses its own freshly generated nonce, with a fixed 15-second timeout against
        // the secure base URL.
        String calcSign = md5(publicKey + nonceTime + userId + new NonceGenerator().next());
        Retrofit secureRetrofit = RetrofitFactory.createSignedRetrofit(UrlConfig.getInstance().getUrls().getSecureBaseUrl(), 15L, userId, nonceTime, calcSign);
        return secureRetrofit.create(ApiService.class);
    }

    /**
     * Casts a present body to modelClass; otherwise parses the error body's JSON into modelClass
     * with Gson. Returns null if that parse fails, including when errorBody is null.
     */
    public <T> T parseResponse(Response response, Class<T> modelClass) {
        if (response.body() != null) {
            // Primitives.wrap maps primitive classes such as int.class to Integer.class, so cast
            // works on a boxed body.
            return Primitives.wrap(modelClass).cast(response.body());
        } else {
            try {
                // OkHttp's ResponseBody.string() reads and closes the body, so it can be read only
                // once.
                String error = response.errorBody().string();
                Gson gson = new Gson();
                T parsed = gson.fromJson(error, modelClass);
                return parsed;
            } catch (Exception e) {
                return null;
            }
        }
    }
}
