/*
 * Thin static bridge to the Umeng analytics SDK, using the shared AppActivity.pActivity as
 * context: initSdk configures it with the build's channel, and the other methods forward custom
 * events and level start and finish markers.
 */
package org.cocos2dx.lua.umeng;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.base.BaseSdk;

public class UmengSdk {

    private static String TAG = "DJN";

    public static void eventTrack(String event) {
        MobclickAgent.onEvent(AppActivity.pActivity, event);
    }

    /**
     * Call this before the tracking methods; the common SDK is configured first, then page
     * collection and logging, and the game agent is initialised last.
     */
    public static void initSdk() {
        // 初始化 参数 Context, appkey, channel, deviceType , pushSecret
        UMConfigure.init(AppActivity.pActivity, "YOUR_UMENG_APPKEY", BaseSdk.getChannel(), UMConfigure.DEVICE_TYPE_PHONE, "");
        //选择AUTO页面采集模式
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

        //调用以下接口关闭友盟日志
        UMConfigure.setLogEnabled(false);

        UMGameAgent.init(AppActivity.pActivity);//初始化


    }

    public static void startLevel(String levelName) {
        UMGameAgent.startLevel(levelName);//关卡开始
    }

    public static void finishLevel(String levelName) {
        UMGameAgent.finishLevel(levelName);//关卡完成
    }
}
