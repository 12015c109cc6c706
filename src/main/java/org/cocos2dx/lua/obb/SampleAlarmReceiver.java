package org.cocos2dx.lua.obb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

/*
* Broadcast receiver for the downloader alarm.
* It receives the alarm broadcast and hands it to the downloader helper
* together with SampleDownloaderService.
*/
public class SampleAlarmReceiver extends BroadcastReceiver {
	
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // The missing-package error is only printed, so the broadcast still completes.
            DownloaderClientMarshaller.startDownloadServiceIfRequired(context, intent, SampleDownloaderService.class);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
