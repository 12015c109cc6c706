/*
 * Schedules and cancels local notifications with AlarmManager. alarmNotify reads a JSON
 * description, copies its fields into the extras of a "local_notice" broadcast Intent, and sets a
 * one-time or repeating alarm for it. Cocos2dxBroadcastReceiver receives that action and shows the
 * notification. The id is the shared key: it is both the PendingIntent request code and the
 * notification id, which lets cancelNotify remove a shown notice and its pending alarm together.
 */
package org.cocos2dx.lua.notice;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Cocos2dxAlarmManager {
    public static void alarmNotify(Context context, String data)
    {
        try {
                // Missing keys fall back to defaults, and only malformed JSON throws, in which
                // case nothing is scheduled. For example, {"id":3,"timeOffset":60} fires once
                // about 60 s from now, with an empty title and with ticker and content both set to
                // the text "null".
                JSONObject jsonObj = new JSONObject(data);
                int id = jsonObj.optInt("id", 0);
                String className = jsonObj.optString("className", "org.cocos2dx.lua.AppActivity");
                String title = jsonObj.optString("title", "");
                String ticker = jsonObj.optString("ticker", "null");
                String content = jsonObj.optString("content", "null");
                long timeOffset = jsonObj.optLong("timeOffset", 0);
                long repeatTime = jsonObj.optLong("repeatTime", 0);
                String channelID = jsonObj.optString("channelID", "001");
                String channelName = jsonObj.optString("channelName", "新消息通知");

                Intent notifyIntent = new Intent("local_notice");
                Bundle bundle = new Bundle();
                bundle.putInt("id", id);
                bundle.putString("className", className);
                bundle.putString("title", title);
                bundle.putString("ticker", ticker);
                bundle.putString("content", content);
                bundle.putString("channelID", channelID);
                bundle.putString("channelName", channelName);
                notifyIntent.putExtras(bundle);

                // The request code is the id. With FLAG_UPDATE_CURRENT, a second call for the same
                // id reuses the same PendingIntent with the new extras, and setting an alarm for
                // it replaces the earlier alarm.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                // Seconds are converted to milliseconds, so repeatTime 3600 gives a 3,600,000 ms
                // interval and timeOffset 0 fires now.
                long intervalMillis = repeatTime * 1000;
                long triggerAtMillis = System.currentTimeMillis() + timeOffset * 1000;
                AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

                // A zero or negative repeat means a single alarm. RTC uses wall-clock time and
                // does not wake the device.
                if (intervalMillis <= 0) {
                    Log.v("DJN","Cocos2dxAlarmManager set id:" + id);
                    alarmManager.set(AlarmManager.RTC, triggerAtMillis, pendingIntent);
                } else {
                    Log.v("DJN","Cocos2dxAlarmManager setRepeating id:" + id);
                    alarmManager.setRepeating(AlarmManager.RTC, triggerAtMillis, intervalMillis, pendingIntent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
    }


    public static void cancelNotify(Context context, int id)
    {
        Log.v("DJN","Cocos2dxAlarmManager cancelNotify id:" + id);
        //取消这个之前的所有相同id的通知
        NotificationManager notificationManager = (NotificationManager)context.getSystemService (Context.NOTIFICATION_SERVICE);
        // The shown notification is removed first, so it disappears even when no alarm is left to
        // cancel.
        notificationManager.cancel(id);

        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("local_notice");
        // Intent matching ignores extras, so a bare intent with the same action and request code
        // finds the scheduled one. FLAG_NO_CREATE returns null when nothing was scheduled for this
        // id.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_NO_CREATE);
        if(pendingIntent == null) {
            return;
        }
        alarmManager.cancel(pendingIntent);
    }
}
