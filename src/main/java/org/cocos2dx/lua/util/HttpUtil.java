package org.cocos2dx.lua.util;

import android.util.Log;

import g.a0;
import g.b0;
import g.e_2;
import g.f_2;
import g.w;
import g.z;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {
    private static final w client = new w();
    public static final String secretKey = "YOUR_SECRET_KEY";

    /**
     * Runs asynchronously, and neither callback may be null. An IOException goes to errorCallback.
     * Every response reaches successCallback, whatever its status.
     */
    public static void get(String url, final SuccessCallback successCallback, final ErrorCallback errorCallback) {
        z.a_2 request_builder = new z.a_2();
        request_builder.i(url);
        z request = request_builder.b();
        client.t(request).f(new f_2() {
            @Override
            public void b(e_2 call, IOException e) {
                errorCallback.onError(e);
            }

            @Override
            public void a(e_2 call, b0 response) {
                String dataStr =  response.l().t();
                JSONObject data = null;
                // A body that is not valid JSON is logged and passed on as null, so onResponse
                // must handle null data.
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
     * Same callback handling as get, with data added to the request builder.
     */
    public static void request(String url, a0 data, final SuccessCallback successCallback, final ErrorCallback errorCallback) {
        z.a_2 request_builder = new z.a_2();
        request_builder.i(url);
        request_builder.g(data);
        z request = request_builder.b();
        client.t(request).f(new f_2() {
            @Override
            public void b(e_2 call, IOException e) {
                errorCallback.onError(e);
            }

            @Override
            public void a(e_2 call, b0 response) {
                String dataStr =  response.l().t();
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

    public interface ErrorCallback {
        void onError(Exception e);
    }

    public interface SuccessCallback {
        void onResponse(JSONObject data);
    }
}
