/*
 * Asynchronous HTTP helpers on one shared OkHttpClient: get sends a GET and request sends a POST
 * with a body the caller builds. Both enqueue the call and report through the two callback
 * interfaces on OkHttp's background thread, so callers must switch threads themselves for UI work.
 */
package org.cocos2dx.lua.util;

import android.util.Log;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {
    /**
     * It is shared so every request reuses one connection pool and dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient();
    public static final String secretKey = "YOUR_SECRET_KEY";

    public static void get(String url, final SuccessCallback successCallback, final ErrorCallback errorCallback) {
        Request.Builder request_builder = new Request.Builder();
        request_builder.url(url);
        Request request = request_builder.build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Only transport failures arrive here; HTTP error statuses still reach onResponse.
                errorCallback.onError(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole body is read as text; if it does not parse as a JSON object, the text
                // is logged and the success callback receives null, so handlers must check for
                // null.
                String dataStr =  response.body().string();
                JSONObject data = null;
                try {
                    data = new JSONObject(dataStr);
                } catch (JSONException e) {
                    Log.d("httpUtil", "请求网络出现异常,请求数据：\"" + dataStr + "\", 错误信息:" + e.getMessage());
                }
                successCallback.onResponse(data);
            }
        });
    }

    public static void request(String url, RequestBody data, final SuccessCallback successCallback, final ErrorCallback errorCallback) {
        Request.Builder request_builder = new Request.Builder();
        request_builder.url(url);
        // Setting a body with post() makes this a POST; the response handling is the same as in
        // get.
        request_builder.post(data);
        Request request = request_builder.build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                errorCallback.onError(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String dataStr =  response.body().string();
                JSONObject data = null;
                try {
                    data = new JSONObject(dataStr);
                } catch (JSONException e) {
                    Log.d("httpUtil", "请求网络出现异常,请求数据：\"" + dataStr + "\", 错误信息:" + e.getMessage());
                }
                successCallback.onResponse(data);
            }
        });
    }

    /**
     * This receives the IOException from a failed call.
     */
    public interface ErrorCallback {
        void onError(Exception e);
    }

    public interface SuccessCallback {
        void onResponse(JSONObject data);
    }
}
