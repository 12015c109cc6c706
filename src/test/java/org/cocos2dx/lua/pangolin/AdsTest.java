/*
 * Robolectric tests for PangolinSdk ad loading and playing, plus HykbSdk real-name checks, as seen
 * from Lua. The ad config arrives one second after the game starts, so configArrives advances the
 * main looper clock before loads can be answered. received() turns each recorded Lua call back
 * into its JSON argument array for assertions. Ad state is static, so setUp unregisters the config
 * before starting a new game.
 */
package org.cocos2dx.lua.pangolin;

import static org.cocos2dx.lua.TestGame.idle;
import static org.cocos2dx.lua.TestGame.logs;
import static org.cocos2dx.lua.TestGame.lua;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lua.TestGame;
import org.cocos2dx.lua.hykb.HykbSdk;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Before
    public void startGame() {
        PangolinSdk.unregisterConfig(); // the ad state is static: each test starts from a fresh game
        TestGame.start();
    }

    /** Each call's arguments, as Lua received them. */
    private static List<JSONArray> received(String function) throws Exception {
        List<JSONArray> calls = new ArrayList<>();
        for (String call : lua(function)) {
            // A call is recorded as "name(args)": cutting off the name and "(" in front and ")" at
            // the end leaves the argument array, e.g. "onLoadAd([0,…])" gives "[0,…]".
            calls.add(new JSONArray(call.substring(function.length() + 1, call.length() - 1)));
        }
        return calls;
    }

    private static void configArrives() {
        // Only the main looper clock is moved; one second is enough for the delayed config task to
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void loadWaitsForConfigThenPlays() throws Exception {
        PangolinSdk.loadAd("reward_1", "u1");
        idle();
        // A load made before the config arrives is held back, not answered or failed.
        assertTrue(lua("onLoadAd").isEmpty());

        configArrives();
        assertEquals("[0,\"{\\\"adId\\\":\\\"reward_1\\\"}\"]", received("onLoadAd").get(0).toString());

        PangolinSdk.playAd("reward_1");
        idle();
        List<JSONArray> played = received("onPlayAd");
        assertEquals(4, played.size());
        // One play gives four Lua calls, in the order of these codes, each carrying the ad id as a
        // JSON string.
        int[] codes = {1, 4, 0, 3};
        for (int i = 0; i < codes.length; i++) {
            assertEquals(codes[i], played.get(i).getInt(0));
            assertEquals("{\"adId\":\"reward_1\"}", played.get(i).getString(1));
        }
    }

    @Test
    public void cacheHoldsThreeAdsPerIdThenAnswersAtOnce() throws Exception {
        configArrives();
        for (int i = 0; i < 4; i++) {
            PangolinSdk.loadAd("reward_cache", "u1");
            idle();
        }
        // Every load is answered, but the fourth finds the cache already holding three ads for
        // this id and logs that once.
        assertEquals(4, received("onLoadAd").size());
        assertEquals(1, logs("DJN", "已经有缓存广告").size());

        for (int i = 0; i < 4; i++) {
            PangolinSdk.playAd("reward_cache");
            idle();
        }
        // Three cached ads each give four play callbacks, 3 × 4 = 12; the fourth play finds no ad,
        // logs it, and adds no Lua call.
        assertEquals(12, received("onPlayAd").size());
        assertEquals(1, logs("DJN", "广告未找到").size());
    }

    @Test
    public void failedLoadReportsTheErrorAndUnregisteredConfigLoadsNothing() throws Exception {
        configArrives();
        PangolinSdk.loadAd("", "u1");
        idle();
        JSONArray failed = received("onLoadAd").get(0);
        // An empty ad id fails the load with code 1 and the SDK's error text.
        assertEquals(1, failed.getInt(0));
        assertTrue(failed.getString(1).contains("ad unit id is empty"));

        TestGame.start();
        PangolinSdk.loadAd("reward_2", "u1");
        // Unregistering before the config arrives drops the pending load, so onLoadAd still holds
        // only the single failure from above.
        PangolinSdk.unregisterConfig();
        configArrives();
        assertEquals(1, received("onLoadAd").size());
    }

    @Test
    public void realNameCheckReachesLuaWithCodeMessageAndUser() throws Exception {
        HykbSdk.realNameAuthentication("game-9", "qq:123", "guest", 1);
        HykbSdk.realNameAuthentication("", "qq:123", "guest", 1);
        idle();

        List<JSONArray> results = received("onRealNameAuthentication");
        // A passed check gives code 100, a message and the user object's string form.
        assertEquals("[100,\"real-name check passed\",\"UnionFcmUser{gameId=game-9, contact=qq:123, mode=1}\"]", results.get(0).toString());
        // An empty game id gives code 2001 and an empty user string.
        assertEquals("[2001,\"game id is empty\",\"\"]", results.get(1).toString());
        HykbSdk.releaseSDK();
        assertEquals(1, logs("UnionFcm", "released").size());
    }
}
