// Stand-in for Umeng's game analytics (an analytics service, not rebuilt here): logs each level
// with the app key and channel under the tag "Umeng".
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

public class UMGameAgent {
    public static void init(Context context) {
    }

    public static void startLevel(String level) {
        Log.i("Umeng", "[" + UMConfigure.appKey + "/" + UMConfigure.channel + "] start level " + level);
    }

    public static void finishLevel(String level) {
        Log.i("Umeng", "[" + UMConfigure.appKey + "/" + UMConfigure.channel + "] finish level " + level);
    }
}
