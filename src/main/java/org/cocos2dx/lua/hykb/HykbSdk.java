/*
 * Runs real-name authentication through UnionFcmSDK and returns its result to the game.
 * realNameAuthentication moves to the UI thread, builds the SDK parameters from its arguments with
 * a fixed portrait orientation, and initializes the SDK with a listener. When the SDK reports a
 * result, the listener turns the current user into a string and hands the code, message and that
 * string to AppActivity.onRealNameAuthentication on the GL thread. releaseSDK releases the SDK
 * separately.
 */
package org.cocos2dx.lua.hykb;

import android.content.pm.ActivityInfo;

import com.m3839.union.fcm.UnionFcmListener;
import com.m3839.union.fcm.UnionFcmParam;
import com.m3839.union.fcm.UnionFcmSDK;
import com.m3839.union.fcm.UnionFcmUser;

import org.cocos2dx.lua.AppActivity;

public class HykbSdk {

    public static void realNameAuthentication (final String gameId, final String contact, final String  defaultPassword, final int mode) {
        // The SDK is started from the UI thread; the arguments are final so the anonymous Runnable
        // can capture them.
        AppActivity.pActivity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        UnionFcmParam unionFcmParam = new UnionFcmParam.Builder()
                                .setContact(contact)
                                .setGameId(gameId) // 游戏 ID
                                .setDefaultPassword(defaultPassword) // 游客密码
                                .setMode(mode)
                                .setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) // 竖屏
                                .build(); // 构建参数

                        UnionFcmSDK.initSDK(AppActivity.pActivity, unionFcmParam, new UnionFcmListener() {
                            @Override
                            public void onFcm(int code, String message) {
                                final UnionFcmUser fcmUser = UnionFcmSDK.getUser();
                                // A null user becomes an empty string, so the callback's third
                                // argument is never null.
                                final String fcmUserStr = fcmUser == null ? "" : fcmUser.toString();
                                // Posting to the GL thread runs the callback on the engine's
                                // thread rather than on the thread the SDK calls onFcm from.
                                AppActivity.pActivity.runOnGLThread(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                AppActivity.onRealNameAuthentication(code,message,fcmUserStr);
                                            }
                                        }
                                );
                            }
                        });
                    }
                }
        );
    }

    public static void releaseSDK(){
        UnionFcmSDK.releaseSDK(); // 释放
    }
}
