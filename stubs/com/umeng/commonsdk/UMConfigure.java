// Stand-in for Umeng's configuration (an analytics service, not rebuilt here): keeps the app key
// and channel that the analytics stand-ins log with.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static String appKey;
    public static String channel;

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        UMConfigure.appKey = appkey;
        UMConfigure.channel = channel;
        Log.i("Umeng", "init appkey=" + appkey + " channel=" + channel);
    }

    public static void setLogEnabled(boolean enabled) {
    }
}
