// Stand-in for the APK expansion downloader service and its licence server (outside services,
// not rebuilt here): the licence server always refuses, so the service logs that and stops.
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public abstract class DownloaderService extends Service {
    public abstract String getPublicKey();

    public abstract byte[] getSALT();

    public abstract String getAlarmReceiverClassName();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("Downloader", "licence check for " + getPackageName() + " (alarm receiver " + getAlarmReceiverClassName()
                + "): refused, not licensed; no download");
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
