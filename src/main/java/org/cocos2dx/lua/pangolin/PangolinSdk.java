/*
 * Bridges the Lua game's reward-video requests to the mediation SDK and reports results back as
 * JSON strings on the engine's GL thread. initSdk must run first: it creates the config callback
 * and the shared playback listener, then initialises the SDK. loadAd answers at once when three or
 * more ads are cached for an id, loads now if the SDK config is ready, or stores the ids and waits
 * for the config callback. Every cached ad goes into a per-id queue in mAdQueues, and playAd takes
 * the oldest one and shows it. Playback events are reported through AppActivity.onPlayAd using the
 * id held in curAdId.
 */
package org.cocos2dx.lua.pangolin;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMAdConstant;
import com.bytedance.msdk.api.v2.GMConfigUserInfoForSegment;
import com.bytedance.msdk.api.v2.GMGdtOption;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMPangleOption;
import com.bytedance.msdk.api.v2.GMPrivacyConfig;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.base.BaseSdk;
import org.cocos2dx.lua.base.DeviceInfoSdk;
import org.json.JSONException;
import org.json.JSONObject;

public class PangolinSdk {

    private static String TAG="DJN";

    /**
     * Pending ids that the config callback reads; curAdId is also the id every playback event
     * reports, and both loadAd (while config is missing) and playAd overwrite it.
     */
    private static String curAdId="";
    private static String curUserId="";

    /**
     * Created in initSdk and null before it, which is why unregisterConfig checks it.
     */
    private static GMSettingConfigCallback pSettingConfigCallback;

    // 广告缓冲列表
    private static  Map<String, Queue<GMRewardAd>> mAdQueues = new ConcurrentHashMap<>();

    /**
     * One listener shared by every shown ad; it stays null until initSdk runs, so playAd before
     * that attaches null.
     */
    private static GMRewardedAdListener pGMRewardedAdListener=null;

    /**
     * Segment info is fixed apart from the channel from BaseSdk; debug logging is on and the
     * publisher device id comes from getAndroidId.
     */
    private static  GMAdConfig buildV2Config(Context context) {
        GMConfigUserInfoForSegment userInfoForSegment = new GMConfigUserInfoForSegment();
        userInfoForSegment.setUserId(""); //渠道用户id
        userInfoForSegment.setGender("male"); //male=男, female=女
        userInfoForSegment.setChannel(BaseSdk.getChannel());
        userInfoForSegment.setSubChannel("");
        userInfoForSegment.setAge(999); //年龄
        userInfoForSegment.setUserValueGroup("");
        return new GMAdConfig.Builder()
                .setAppId("your_app_id")
                .setAppName(DeviceInfoSdk.getAppName())
                .setDebug(true)
                .setPublisherDid(getAndroidId(context))
                .setOpenAdnTest(false).setConfigUserInfoForSegment(userInfoForSegment)
                .setPangleOption(new GMPangleOption.Builder()
                        .setIsPaid(false)
                        .setTitleBarTheme(1)//设置落地页标题栏的主题
                        .setAllowShowNotify(true)
                        .setAllowShowPageWhenScreenLock(true)
                        .setDirectDownloadNetworkType(4, 3)
                        .setIsUseTextureView(true)
                        .setNeedClearTaskReset()
                        .setKeywords("")
                        .build())
                .setGdtOption(new GMGdtOption.Builder()
                        .setWxInstalled(false)
                        .setOpensdkVer(null)
                        .setSupportH265(false)
                        .setSupportSplashZoomout(false)
                        .build())
                .setPrivacyConfig( new GMPrivacyConfig() {
            // Privacy answers given to the SDK: the user is an adult, the MAC address is empty,
            // and phone state may be read.
            @Override
            public GMAdConstant.ADULT_STATE getAgeGroup() {
                return GMAdConstant.ADULT_STATE.AGE_ADULT;
            }

            @Override
            public String getMacAddress() {
                return "";
            }

            @Override
            public boolean isCanUsePhoneState() {
                return true;
            }
        })
                .build();
    }

    /**
     * Returns null when the lookup throws; the exception is printed and swallowed, and the result
     * feeds setPublisherDid.
     */
    private static String getAndroidId(Context context) {
        String androidId = null;
        try
        {
            androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ex) {
            ex.printStackTrace(); }
        return androidId;
    }



    private static String getJson(String fileName, Context context) {
        //将json数据变成字符串
        StringBuilder stringBuilder = new StringBuilder();
        try {
            //通过assets资源管理器打开文件并读取
            InputStream stream = context.getAssets().open(fileName);
            BufferedReader bf = new BufferedReader(new InputStreamReader(stream));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * Needs AppActivity.pActivity to be set already, and must run before loadAd or playAd because
     * both use the callbacks built here.
     */
    public static void initSdk(){
        // Loads with whatever curAdId and curUserId hold when config arrives, so only the last
        // pending request survives: loadAd("a") then loadAd("b") before config gives a single load
        // for "b".
        pSettingConfigCallback=new GMSettingConfigCallback() {
            @Override
            public void configLoad() {
                Log.e(TAG, "load ad 在config 回调中加载广告");
                onLoadAd(curAdId,curUserId);
            }
        };

        // Each event builds {"adId": curAdId} and posts AppActivity.onPlayAd(code, json): 0 reward
        // verified, 1 shown, 2 skipped, 3 closed, 4 complete, 5 show failed, 6 video error.
        pGMRewardedAdListener= new GMRewardedAdListener() {
            @Override
            public void onRewardVerify(@NonNull RewardItem rewardItem) {
                try {
                    final JSONObject adObj = new JSONObject();
                    adObj.put("adId", curAdId);
                    // Posted so the game-side handler runs on the engine's GL thread.
                    AppActivity.pActivity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            AppActivity.onPlayAd(0,adObj.toString());
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRewardedAdShow() {
                try {
                    final JSONObject adObj = new JSONObject();
                    adObj.put("adId", curAdId);
                    AppActivity.pActivity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            AppActivity.onPlayAd(1,adObj.toString());
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Clicks are not forwarded to the game.
            @Override
            public void onRewardClick() {

            }

            @Override
            public void onSkippedVideo() {
                try {
                    final JSONObject adObj = new JSONObject();
                    adObj.put("adId", curAdId);
                    AppActivity.pActivity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            AppActivity.onPlayAd(2,adObj.toString());
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRewardedAdClosed() {
                try {
                    final JSONObject adObj = new JSONObject();
                    adObj.put("adId", curAdId);
                    AppActivity.pActivity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            AppActivity.onPlayAd(3,adObj.toString());
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onVideoComplete() {
                try {
                    final JSONObject adObj = new JSONObject();
                    adObj.put("adId", curAdId);
                    AppActivity.pActivity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            AppActivity.onPlayAd(4,adObj.toString());
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onVideoError() {
                try {
                    final JSONObject adObj = new JSONObject();
                    adObj.put("adId", curAdId);
                    AppActivity.pActivity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            AppActivity.onPlayAd(6,adObj.toString());
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRewardedAdShowFail(@NonNull AdError adError) {
                try {
                    final JSONObject adObj = new JSONObject();
                    adObj.put("adId", curAdId);
                    AppActivity.pActivity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            AppActivity.onPlayAd(5,adObj.toString());
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        // The activity serves both as the SDK context and as the source of the device id.
        GMMediationAdSdk.initialize(AppActivity.pActivity, buildV2Config(AppActivity.pActivity));
    }

    /**
     * Each call that gets past the cache check starts one new load, and each successful load adds
     * one ad to the queue. For example, with 2 ads cached a call loads a third, and once 3 are
     * cached calls report success code 0 without loading.
     */
    public static void loadAd(final String adId,final String userId){
        Queue<GMRewardAd> adQueue = mAdQueues.get(adId);
        // 已有足够的缓存广告，直接通知加载成功
        if (adQueue!=null && adQueue.size()>=3) {
            Log.d(TAG,"已经有缓存广告，直接播放");
            try {
                final JSONObject adObj = new JSONObject();
                adObj.put("adId", adId);
                AppActivity.pActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        AppActivity.onLoadAd(0,adObj.toString());
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }

        // With config ready the load starts now and no pending ids are stored.
        if(GMMediationAdSdk.configLoadSuccess()){
            Log.d(TAG,"load ad 当前config配置存在，直接加载广告");
            onLoadAd(adId,userId);
        }
        else{
            // Stored before registering so the config callback reads this request's ids.
            curAdId=adId;
            curUserId=userId;
            Log.d(TAG,"load ad 当前config配置不存在，正在请求config配置....");
            GMMediationAdSdk.registerConfigCallback(pSettingConfigCallback);
        }
    }

    /**
     * Builds a fresh GMRewardAd for each call, muted at volume 0, with empty custom data, a reward
     * amount of 0 and the given user id. Success is reported only once the video is cached, with
     * code 0; failure gives code 1 plus an "error" field.
     */
    private static void onLoadAd(final String adId,final String userId) {
        //初始化激励视频广告加载类
        final GMRewardAd rewardAd = new GMRewardAd(AppActivity.pActivity, adId);
        //服务器端回调激励信息
        Map<String, String> rewardMap = new HashMap<>();

        GMAdSlotRewardVideo adSlotRewardVideo = new GMAdSlotRewardVideo.Builder()
                .setMuted(true)//播放激励视频背景音乐是否静音
                .setVolume(0.0F)//播放激励视频角标音量，范围0～1
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setCustomData(rewardMap)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(0)   //奖励的数量
                .setUserID(userId)//用户id
                .setOrientation(1)//视频播放方向
                .build();

        rewardAd.loadAd(adSlotRewardVideo, new GMRewardedAdLoadCallback() {
            @Override
            public void onRewardVideoCached() {
                // The queue for an id is created when its first ad is cached.
                Queue<GMRewardAd> adQueue = mAdQueues.get(adId);

                // 广告队列为空，新建一个队列
                if (adQueue==null) {
                    adQueue =new ConcurrentLinkedQueue<>();
                    mAdQueues.put(adId, adQueue);
                }

                // Adds at the tail while playAd polls the head, so ads are shown oldest first.
                adQueue.offer(rewardAd);

                try {
                    final JSONObject adObj = new JSONObject();
                    adObj.put("adId", adId);
                    AppActivity.pActivity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            AppActivity.onLoadAd(0,adObj.toString());
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onRewardVideoLoadFail(AdError adError) {
                try {
                    final JSONObject adObj = new JSONObject();
                    adObj.put("adId", adId);
                    // The error text is adError.toString().
                    adObj.put("error", adError.toString());
                    AppActivity.pActivity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            AppActivity.onLoadAd(1,adObj.toString());
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Left empty; the game is told only when the ad is cached, in onRewardVideoCached.
            @Override
            public void onRewardVideoAdLoad() {

            }
        });
    }


    /**
     * A missing or empty queue only logs, and the game receives no callback.
     */
    public static void playAd(final String adId) {
        Queue<GMRewardAd> adQueue = mAdQueues.get(adId);

        if (adQueue==null || adQueue.size() <= 0) {
            Log.d(TAG,"广告未找到");
            return;
        }

        // 取出的广告无论是否可用都会从队列移除
        final GMRewardAd rewardAd =adQueue.poll();
        // The polled ad is already gone, so a queue of 3 whose head is not ready drops to 2,
        // nothing is shown and no event is sent.
        if(!rewardAd.isReady())
        {
            Log.d(TAG,"广告未准备");
            return;
        }

        // Set before showing so the shared listener tags this ad's events with its id.
        curAdId=adId;
        rewardAd.setRewardAdListener(pGMRewardedAdListener);

        // Showing is posted to the UI thread.
        AppActivity.pActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rewardAd.showRewardAd(AppActivity.pActivity);
            }
        });
    }

    /**
     * Does nothing if initSdk has not run.
     */
    public static void unregisterConfig(){
        if(pSettingConfigCallback!=null){
            GMMediationAdSdk.unregisterConfigCallback(pSettingConfigCallback);
        }
    }
}
