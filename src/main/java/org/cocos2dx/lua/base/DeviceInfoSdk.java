package org.cocos2dx.lua.base;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.util.UuidFactory;

/**
 * 设备与应用信息, read through AppActivity.pActivity.
 */
public class DeviceInfoSdk {

    // 应用版本号 (versionName)
    public static String getPackageVersion() {
        try {
            return AppActivity.pActivity.getPackageManager().getPackageInfo(AppActivity.pActivity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    // 设备唯一标识, kept in device_id.xml so it stays the same across launches
    public static String getDeviceId() {
        return new UuidFactory().getDeviceUuid().toString();
    }

    // 进程名, or null when no running process has this pid
    public static String getProcessName(int pid) {
        ActivityManager am = (ActivityManager) AppActivity.pActivity.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }

    // 应用名称 (the manifest's label)
    public static String getAppName() {
        return AppActivity.pActivity.getApplicationInfo().loadLabel(AppActivity.pActivity.getPackageManager()).toString();
    }
}
