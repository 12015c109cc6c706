/*
 * Gives static entry points; testCrashlytics throws a RuntimeException with the message "Test
 * Crash" on the calling thread.
 */
package org.cocos2dx.lua.firebase;

public class FirebaseSdk {
    public static void init() {
        //这里写firebase的sdk初始化
    }

    public static final void uploadLuaError(String dataError) {

    }

    public static final void testCrashlytics() {
        throw new RuntimeException("Test Crash");
    }
}
