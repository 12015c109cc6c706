// Stand-in for Bugly's crash reporting (an outside service, not rebuilt here): logs under the tag
// "Bugly" what it would upload, and uploads only where the strategy allows it.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    private static UserStrategy strategy;

    public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy userStrategy) {
        strategy = userStrategy;
        Log.i("Bugly", "init " + appId + " for " + context.getPackageName() + ", upload from this process: " + userStrategy.uploadProcess);
    }

    public static void postCatchedException(Throwable throwable) {
        if (strategy == null || !strategy.uploadProcess) {
            Log.i("Bugly", "not uploaded: " + throwable);
            return;
        }
        Log.i("Bugly", "upload " + throwable);
    }

    public static class UserStrategy {
        boolean uploadProcess = true;

        public UserStrategy(Context context) {
        }

        public UserStrategy setUploadProcess(boolean uploadProcess) {
            this.uploadProcess = uploadProcess;
            return this;
        }
    }
}
