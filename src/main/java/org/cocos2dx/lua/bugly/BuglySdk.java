/*
 * Starts Bugly crash reporting for the app's activity and forwards Lua error text to Bugly as
 * caught exceptions. initSdk should run before pushLuaLog so that reports have somewhere to go.
 */
package org.cocos2dx.lua.bugly;

import com.tencent.bugly.crashreport.CrashReport;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.base.DeviceInfoSdk;
import org.cocos2dx.lua.base.LuaException;

public class BuglySdk {
    private static String TAG = "DJN";

	public static void initSdk(){
        String packageName = AppActivity.pActivity.getPackageName();
        String processName = DeviceInfoSdk.getProcessName(android.os.Process.myPid());
        // 初始化Bugly
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(AppActivity.pActivity);
        // Uploads are enabled only in the main process: either the process name could not be read,
        // or it equals the package name.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        CrashReport.initCrashReport(AppActivity.pActivity,"YOUR_BUGLY_APP_ID",false,strategy);
    }

    public static void pushLuaLog(String error) {
        // Wrapping the text in a LuaException lets Bugly record it as a handled exception rather
        // than as a crash.
        CrashReport.postCatchedException(new LuaException(error));
    }
}
