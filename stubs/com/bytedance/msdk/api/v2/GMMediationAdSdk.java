// Stand-in for the GroMore ad mediation SDK (an ad service, not rebuilt here): initialize fetches
// the config, which arrives a second later on the main looper, as from the network; then
// configLoadSuccess is true and the registered config callbacks are called.
package com.bytedance.msdk.api.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GMMediationAdSdk {
    public static final long CONFIG_DELAY_MILLIS = 1000;

    private static boolean configLoaded;
    private static final List<GMSettingConfigCallback> callbacks = new ArrayList<>();

    public static void initialize(Context context, GMAdConfig config) {
        Log.i("GroMore", "initialize appId=" + config.appId + " appName=" + config.appName);
        configLoaded = false;
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            configLoaded = true;
            for (GMSettingConfigCallback callback : new ArrayList<>(callbacks)) {
                callback.configLoad();
            }
        }, CONFIG_DELAY_MILLIS);
    }

    public static boolean configLoadSuccess() {
        return configLoaded;
    }

    public static void registerConfigCallback(GMSettingConfigCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public static void unregisterConfigCallback(GMSettingConfigCallback callback) {
        callbacks.remove(callback);
    }
}
