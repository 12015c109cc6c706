/*
 * Runs the game's Android activity. onCreate stores the instance in pActivity, then starts the
 * third-party SDKs and the permission helper. Activity results and permission answers are passed
 * on to the account and permission helpers. Static methods let other code pause or resume the
 * engine and pass results to Lua global functions, each as one JSON array string.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.account.AccountSdk;
import org.cocos2dx.lua.base.PermissionHelper;
import org.cocos2dx.lua.bugly.BuglySdk;
import org.cocos2dx.lua.firebase.FirebaseSdk;
import org.cocos2dx.lua.pangolin.PangolinSdk;
import org.cocos2dx.lua.pocketFactory.PocketFactorySdk;
import org.cocos2dx.lua.umeng.UmengSdk;
import org.json.JSONArray;

/**
 * 游戏主界面. The static on* callbacks hand results to Lua; callers run them on the GL thread.
 */
public class AppActivity extends Cocos2dxActivity {
    public static AppActivity pActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the SDK calls below, so anything they run that reads pActivity, as
        // DeviceInfoSdk's methods do, finds this instance rather than null.
        pActivity = this;

        // 这些 SDK 需要最先初始化
        BuglySdk.initSdk();
        UmengSdk.initSdk();
        PangolinSdk.initSdk();
        AccountSdk.init();
        FirebaseSdk.init();
        PocketFactorySdk.init(this);

        PermissionHelper.init(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to both helpers; nothing here filters by requestCode.
        AccountSdk.onActivityResult(requestCode, resultCode, data);
        PermissionHelper.onSettingResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static void nativePause() {
        // The permission tests count this through the engine's "engine paused" log line.
        pauseEngine();
    }

    public static void nativeStart() {
        resumeEngine();
    }

    // 权限申请完成，继续游戏
    public void onWalkUp() {
        // The permission tests look for this tag and message prefix to confirm the game went on.
        Log.d("DJN", "权限已获得，继续游戏");
        getWindow().getDecorView().requestFocus();
    }

    private static void callLua(String function, Object... args) {
        // The arguments become one JSON array in call order, so onLogin(true, "x") calls the Lua
        // global onLogin with [true,"x"], the form the account tests match against.
        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(function, new JSONArray(Arrays.asList(args)).toString());
    }

    public static void onLogin(boolean success, String data) {
        callLua("onLogin", success, data);
    }

    public static void onRegister(boolean success, String username, String password, String data) {
        callLua("onRegister", success, username, password, data);
    }

    public static void onScoreApp(int code) {
        callLua("onScoreApp", code);
    }

    public static void onLoadAd(int code, String data) {
        callLua("onLoadAd", code, data);
    }

    public static void onPlayAd(int code, String data) {
        callLua("onPlayAd", code, data);
    }

    public static void onRealNameAuthentication(int code, String message, String user) {
        callLua("onRealNameAuthentication", code, message, user);
    }
}
