/*
 * Merges identical in-flight requests, keyed by HTTP method plus the full URL (query included,
 * body not). tryEnqueue is called before sending. The first caller for a key is recorded and gets
 * false, meaning it should send; later callers with the same key are parked and get true.
 * dispatchResult runs when the request finishes: it clears the key and gives the same result to
 * every parked callback, through onSuccess or onError. The first caller's own callback is not
 * invoked by dispatchResult. Both maps are static and guarded by one shared lock.
 */
package app.net;

import android.util.Log;

import app.net.response.BaseResponse;
import app.http.HttpRequester;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

/**
 * 请求去重：相同请求发送中时，后来的回调排队等待结果广播
 **/
public class CallDeduper {

    public static CallDeduper instance;
    /**
     * A key is present while its request is in flight; the value is the first caller's callback.
     */
    public static HashMap<String, HttpRequester.ResultCallback> map = new HashMap<>();
    /**
     * Callbacks parked behind an in-flight request, in arrival order.
     */
    public static HashMap<String, List<HttpRequester.ResultCallback>> waiting = new HashMap<>();

    /**
     * Double-checked creation, so only the first caller under the lock builds the instance.
     */
    public static CallDeduper getInstance()
    {
        if (instance == null)
            synchronized (CallDeduper.class)
            {
                if (instance == null)
                    instance = new CallDeduper();
            }
        return instance;
    }

    /**
     * 登记请求，已在发送中时把回调加入等待队列
     * @return 已经是发送中
     */
    public boolean tryEnqueue(Call call, HttpRequester.ResultCallback callback)
    {
        // Both methods lock on this same String object, so registration and dispatch never
        // interleave.
        synchronized (CallDeduper.class.getName())
        {
            String method = call.request().method();
            String url = call.request().url().toString();
            // The key is the method, "_" and the full URL, so two POSTs with different bodies to
            // the same URL share a key.
            String requestName = method + "_" + url;

            if (map.get(requestName) != null)   // 已经在发送中
            {
                // 加入队列，等待
                List<HttpRequester.ResultCallback> ls;
                if (waiting.get(requestName) == null)
                {
                    ls = new ArrayList<>();
                }
                else
                {
                    ls = waiting.get(requestName);
                }
                ls.add(callback);
                // Storing the list is needed when it was just created; for an existing list, put
                // does nothing new.
                waiting.put(requestName, ls);
                return true;
            }
            else    // 未发送中，记录
            {
                map.put(requestName, callback);
                return false;
            }
        }
    }

    public <T extends BaseResponse> void dispatchResult(Call call, T data, boolean status)
    {
        synchronized (CallDeduper.class.getName())
        {
            String method = call.request().method();
            String url = call.request().url().toString();
            String requestName = method + "_" + url;
            Log.d("ruken_test", "check: " + requestName);
            // Clearing the key lets the next tryEnqueue for this request start a new send.
            if (map.get(requestName) != null)   // 已经在发送中
            {
                // 清除掉
                map.remove(requestName);
            }
            // With nothing parked, dispatch only clears the in-flight key.
            if (waiting.get(requestName) != null)
            {
                if (status)
                {
                    List<HttpRequester.ResultCallback> callbacks = waiting.get(requestName);
                    for (HttpRequester.ResultCallback callback : callbacks)
                        callback.onSuccess(data);
                }
                else
                {
                    List<HttpRequester.ResultCallback> callbacks = waiting.get(requestName);
                    for (HttpRequester.ResultCallback callback : callbacks)
                        callback.onError(data);
                }
                // Every parked callback received the same data object before the list is dropped.
                waiting.remove(requestName);
            }
        }
    }
}
