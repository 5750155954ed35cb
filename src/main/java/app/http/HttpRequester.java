/*
 * Sends Retrofit calls whose bodies extend BaseResponse and routes each outcome to a
 * ResultCallback and to CallDeduper. request chooses the path: a POST goes straight to enqueue,
 * while any other method first registers with the CallDeduper singleton and is sent only if no
 * matching call is already pending. enqueue and enqueueDirect both tell LoadingManager when a call
 * ends and log the request and body. They then parse the body through ApiManager and pass the same
 * result and success flag to the callback and to CallDeduper.dispatchResult. The two differ only
 * in their success test: enqueue also requires a non-null message.
 */
package app.http;

import android.util.Log;

import androidx.annotation.Nullable;

import app.net.ApiManager;
import app.net.CallDeduper;
import app.loading.LoadingManager;
import app.net.response.BaseResponse;

import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 统一封装，“发 → 指定 callback 分发 → 自动去重”
 */
public class HttpRequester {

    /**
     * Both methods are generic per call, so the callback gets the parsed BaseResponse, or null
     * when there is nothing to hand over, and must cast it itself.
     */
    public interface ResultCallback {
        <T> void onSuccess(T result);
        <T> void onError(T result);
    }

    public <T extends BaseResponse> void request(
            @Nullable ResultCallback callback,
            Class<T> clazz,
            Call<T> call
    ) {
        // The method string is compared exactly, so only "POST" skips deduplication; PUT, DELETE
        // and every other method take the GET path.
        boolean isPost = call.request().method().equals("POST");

        if (isPost) {
            // POST：直接执行真实请求，不进去重系统
            enqueue(callback, clazz, call,false);
            return;
        }

        // GET：必须走去重系统；已有相同请求在途时只等待其结果分发
        boolean hasPending = CallDeduper.getInstance().tryEnqueue(call, callback);

        // When tryEnqueue reports a pending match, this returns at once without sending anything,
        // and the callback stays with CallDeduper until the first call's result is dispatched.
        if (!hasPending) {
            // 真正第一次 GET，才执行真实请求
            enqueue(callback, clazz, call,false);
        }
    }
    /** 真正发起请求，监听网络结果*/
    public <T extends BaseResponse> void enqueue(
    @Nullable ResultCallback callback,
    Class<T> clazz, Call<T> call,boolean printRes)
    {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {

                // Retrofit calls onResponse for any HTTP reply, including a 404 or 500, so those
                // count as finished here, not failed.
                LoadingManager.getInstance().onRequestFinished();

                // response.body() is null for a non-2xx status, and Gson writes null as the text
                // "null", so logging still works.
                String rspStr = new Gson().toJson(response.body());
                Log.i(clazz.getSimpleName(), "网络请求发送：" + call.request().toString());
                Log.i(clazz.getSimpleName(), "网络请求回复：" + rspStr);
                Log.i("Tag2", "网络请求发送:" + call.request().toString());
                Log.i("Tag2", "网络请求回复:" + clazz.getSimpleName() + ": onSuccess: " + rspStr);

                if (callback != null) {
                    BaseResponse result = ApiManager.getInstance().parseResponse(response, clazz);
                    if (result != null) {
                        // getCode() is turned into text and compared with "0", and getMsg() must
                        // also be non-null; for example, code 0 with a null message is reported
                        // through onError with the parsed result attached.
                        if (String.valueOf(result.getCode()).equals("0") && result.getMsg()!=null) {
                            // The direct callback runs before dispatchResult, so this caller hears
                            // first and any waiting duplicates hear after.
                            callback.onSuccess(result);
                            CallDeduper.getInstance().dispatchResult(call, result, true);
                        } else {
                            callback.onError(result);
                            CallDeduper.getInstance().dispatchResult(call, result, false);
                        }
                    } else {
                        // A null from parseResponse becomes onError(null), the same argument a
                        // network failure gives, so callers cannot tell the two apart by the
                        // argument alone.
                        callback.onError(null);
                        CallDeduper.getInstance().dispatchResult(call, null, false);
                    }
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {

                Log.i(clazz.getSimpleName(), "网络请求失败：" + t.toString());
                Log.i("Tag2", "网络请求失败:" + t.toString());

                // Transport failures such as no connection or a timeout end up here, so
                // onRequestFailed is used instead of onRequestFinished.
                LoadingManager.getInstance().onRequestFailed();

                // Unlike onResponse, waiters are released before the callback runs, whether or not
                // a callback was given.
                CallDeduper.getInstance().dispatchResult(call, null, false);

                // Every failure, timeout or not, ends in onError(null) when a callback exists.
                if (callback != null && t instanceof java.net.SocketTimeoutException) {
                    callback.onError(null);
                } else if (callback != null) {
                    callback.onError(null);
                }
            }
        });
    }

    /**
     * Same flow as enqueue, except that request never calls it, so it skips the tryEnqueue step
     * and callers reach it directly.
     */
    public <T extends BaseResponse> void enqueueDirect(
            @Nullable ResultCallback callback,
            Class<T> clazz, Call<T> call )
    {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                LoadingManager.getInstance().onRequestFinished();

                String rspStr = new Gson().toJson(response.body());
                Log.i(clazz.getSimpleName(), "网络请求发送：" + call.request().toString());
                Log.i(clazz.getSimpleName(), "网络请求回复：" + rspStr);
                Log.i("Tag2", "网络请求发送:" + call.request().toString());
                Log.i("Tag2", "网络请求回复:" + clazz.getSimpleName() + ": onSuccess: " + rspStr);

                if (callback != null) {
                    BaseResponse result = ApiManager.getInstance().parseResponse(response, clazz);
                    if (result != null) {
                        // Code "0" alone means success here; for example, code 0 with a null
                        // message succeeds here but fails in enqueue.
                        if (String.valueOf(result.getCode()).equals("0")) {
                            callback.onSuccess(result);
                            CallDeduper.getInstance().dispatchResult(call, result, true);
                        } else {
                            callback.onError(result);
                            CallDeduper.getInstance().dispatchResult(call, result, false);
                        }
                    } else {
                        callback.onError(null);
                        CallDeduper.getInstance().dispatchResult(call, null, false);
                    }
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                Log.i(clazz.getSimpleName(), "网络请求失败：" + t.toString());
                Log.i("Tag2", "网络请求失败:" + t.toString());

                LoadingManager.getInstance().onRequestFailed();

                CallDeduper.getInstance().dispatchResult(call, null, false);

                if (callback != null && t instanceof java.net.SocketTimeoutException) {
                    callback.onError(null);
                } else if (callback != null) {
                    callback.onError(null);
                }
            }
        });
    }






}
