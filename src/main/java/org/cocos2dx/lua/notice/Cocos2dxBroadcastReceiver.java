/*
 * Receives the "local_notice" broadcasts scheduled by Cocos2dxAlarmManager. It reads back the
 * extras written there and passes them to Cocos2dxNotification.doNotify, which shows the
 * notification.
 */
package org.cocos2dx.lua.notice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class Cocos2dxBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive (Context context, Intent intent) {
        String action = intent.getAction();
        // Broadcasts with any other action are ignored.
        if (action.equals("local_notice")) {
            Log.v("DJN","Cocos2dxPushService onReceive");
            // These keys must match the ones written in alarmNotify. An absent id reads as 0.
            Bundle bundle = intent.getExtras();
            int id = bundle.getInt("id");
            String className = bundle.getString("className");
            String title = bundle.getString("title");
            String ticker = bundle.getString("ticker");
            String content = bundle.getString("content");
            String channelID = bundle.getString("channelID");
            String channelName = bundle.getString("channelName");
            Cocos2dxNotification.doNotify(context, id, className, title, ticker, content, channelID, channelName);
        }
    }
}
