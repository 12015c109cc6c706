package org.cocos2dx.lua.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

import org.cocos2dx.lua.obb.SampleDownloaderService;

/**
 * Receives the alarm broadcast and hands it on to the downloader helper
 * together with {@link SampleDownloaderService}.
 */
public class SampleAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // A NameNotFoundException is only printed, and this broadcast is then dropped without
            // any retry.
            DownloaderClientMarshaller.startDownloadServiceIfRequired(context, intent, SampleDownloaderService.class);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
