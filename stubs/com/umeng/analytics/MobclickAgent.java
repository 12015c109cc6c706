// Stand-in for Umeng's event analytics (an analytics service, not rebuilt here): logs each event
// with the app key and channel under the tag "Umeng".
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

public class MobclickAgent {
    public enum PageMode { AUTO, MANUAL }

    public static void setPageCollectionMode(PageMode mode) {
    }

    public static void onEvent(Context context, String eventId) {
        Log.i("Umeng", "[" + UMConfigure.appKey + "/" + UMConfigure.channel + "] event " + eventId);
    }
}
