/*
 * Builds and posts a status-bar notification; tapping it opens the activity class named by
 * className. It uses the app's "ic_launcher" drawable, creates the given channel on API 26+, and
 * posts under the caller's id, so a later post with the same id replaces it. If the class cannot
 * be loaded, the exception is printed and nothing is posted.
 */
package org.cocos2dx.lua.notice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

public class Cocos2dxNotification {
    public static void doNotify(Context context, int id, String className, String title, String ticker, String content, String channelID, String channelName)
    {
        // getIdentifier returns 0 when no drawable with that name exists in the package.
        int icon = context.getResources().getIdentifier("ic_launcher", "drawable", context.getPackageName());
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder  builder = new NotificationCompat.Builder(context);

        builder.setSmallIcon(icon);
        builder.setTicker(ticker);
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setAutoCancel(true);

        try {
            Log.v("DJN","doNotify[className:" + className + "]");
            Intent activity = new Intent(context, Class.forName(className));
            // CLEAR_TOP together with SINGLE_TOP brings an existing instance of the activity to
            // the front and delivers the intent to it instead of stacking a new one.
            activity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // FLAG_ONE_SHOT allows this PendingIntent to be sent only once.
            PendingIntent pending = PendingIntent.getActivity(context, 0, activity, PendingIntent.FLAG_ONE_SHOT);
            builder.setContentIntent(pending);

            // android 8.0 的版本
            // Channels exist from API 26. Creating one with an existing id leaves the user's
            // settings for it unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(channelID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                channel.setDescription(content);
                // A null sound gives the channel no sound of its own.
                channel.setSound(null,null);
                channel.enableLights(true);
                channel.setLightColor(Color.GREEN);
                channel.enableVibration(true);
                channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                channel.setShowBadge(true);
                notificationManager.createNotificationChannel(channel);
                builder.setChannelId(channelID);
            }

            Notification n = builder.build();
            // On API 26+ the channel's settings control sound, vibration and lights, so these
            // defaults only take effect on older versions; the first assignment replaces any
            // defaults the builder set.
            n.defaults = Notification.DEFAULT_SOUND;
            n.defaults |= Notification.DEFAULT_VIBRATE;
            n.defaults |= Notification.DEFAULT_LIGHTS;

            Log.v("DJN","doNotify3" + "id:" + id  + "ticker:" + ticker + "title:" + title + "text:" + content +" icon:"+ icon);
            // Posting with an existing id updates that notification in place.
            notificationManager.notify(id, n);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
