/*
 * Robolectric tests that call the static BaseSdk, AccountSdk, BuglySdk and UmengSdk entry points
 * the Lua side uses, then check the effect on the emulated system. The effects checked include the
 * clipboard, started activities, display cutouts, the process kill and log lines read back through
 * TestGame.logs. Each test starts a fresh AppActivity first. Because the exit test installs an
 * exit trap, allowExit removes the security manager after every test so later code can exit
 * normally.
 */
package org.cocos2dx.lua.base;

import static org.cocos2dx.lua.TestGame.idle;
import static org.cocos2dx.lua.TestGame.logs;
import static org.cocos2dx.lua.TestGame.lua;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Insets;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.view.DisplayCutout;
import android.view.InsetsState;
import android.view.ViewRootImpl;

import java.time.Duration;
import java.util.Collections;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.TestGame;
import org.cocos2dx.lua.account.AccountSdk;
import org.cocos2dx.lua.bugly.BuglySdk;
import org.cocos2dx.lua.umeng.UmengSdk;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class BaseSdkTest {
    private AppActivity game;

    @Before
    public void startGame() {
        game = TestGame.start();
    }

    @After
    public void allowExit() {
        // Clearing the security manager undoes TestGame.trapExit, which the exit test relies on to
        // make exitApplication throw SecurityException instead of ending the test JVM.
        System.setSecurityManager(null);
    }

    @Test
    public void deviceCallsReachTheSystem() {
        BaseSdk.copyText("礦工-42");
        BaseSdk.jumpWeb("https://example.com/mining");
        idle();

        assertEquals("礦工-42", ((ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        Intent web = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(Uri.parse("https://example.com/mining"), web.getData());

        // A null URL is caught and logged under DJN as "go[null]error" rather than thrown.
        BaseSdk.jumpWeb(null);
        idle();
        assertEquals(1, logs("DJN", "go[null]error").size());
    }

    @Test
    public void bangsScreenByCutoutElseByMaker() {
        // With no cutout, a maker without a known feature flag gives false; OPPO counts only once
        // its heteromorphism system feature is set.
        ShadowBuild.setManufacturer("samsung");
        assertFalse(BaseSdk.isBangsScreen());
        ShadowBuild.setManufacturer("OPPO");
        shadowOf(game.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        assertTrue(BaseSdk.isBangsScreen());

        // Back on samsung, the true result can only come from the cutout reported below, not from
        // the maker.
        ShadowBuild.setManufacturer("samsung");
        // the device reports a notch at the top
        ViewRootImpl root = game.getWindow().getDecorView().getViewRootImpl();
        // The current insets state is copied so only the cutout changes: an 80-pixel top inset
        // with a 400..680 by 0..80 notch rectangle.
        InsetsState state = new InsetsState(root.getInsetsController().getState(), true);
        state.setDisplayCutout(new DisplayCutout(Insets.of(0, 80, 0, 0), null, new Rect(400, 0, 680, 80), null, null));
        root.getInsetsController().onStateChanged(state);
        // Inset changes are delivered through the main looper, so it is advanced before asking
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(BaseSdk.isBangsScreen());
    }

    @Test
    public void restartStartsTheLaunchIntentAndExitEnds() {
        BaseSdk.restartApplication();
        assertTrue(game.isFinishing());
        Intent launch = shadowOf(game).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), launch.getComponent().getClassName());
        // Robolectric records the kill instead of performing it, so the test can check that
        // restart also kills its own process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        TestGame.trapExit();
        assertThrows(SecurityException.class, BaseSdk::exitApplication);
    }

    @Test
    public void ratingCompletesAndReachesLua() {
        BaseSdk.scoreApp();
        idle();
        // Lua receives 0 from the rating flow, and the log shows the review flow was launched.
        assertEquals("onScoreApp([0])", lua("onScoreApp").get(0));
        assertEquals(1, logs("Review", "review flow launched").size());

        AccountSdk.review();
        assertEquals(1, logs("reviews", "评价成功").size());
    }

    @Test
    public void luaErrorIsUploadedFromTheMainProcessOnly() {
        BaseSdk.uploadLuaError("main.lua:12: attempt to index a nil value");
        assertEquals("upload org.cocos2dx.lua.base.LuaException: main.lua:12: attempt to index a nil value", logs("Bugly", "upload").get(0));

        // A process name with the ":push" suffix and the current pid makes the running process
        // look like a non-main process.
        ActivityManager.RunningAppProcessInfo push = new ActivityManager.RunningAppProcessInfo(game.getPackageName() + ":push", Process.myPid(), null);
        shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(push));
        // initSdk is called again so Bugly reads the changed process list; afterwards the same
        // kind of error is only logged as not uploaded.
        BuglySdk.initSdk();
        BaseSdk.uploadLuaError("boom");
        assertEquals(1, logs("Bugly", "not uploaded: org.cocos2dx.lua.base.LuaException: boom").size());
    }

    @Test
    public void umengLogsEventsAndLevelsWithKeyAndChannel() {
        UmengSdk.eventTrack("open_mine");
        UmengSdk.startLevel("1-1");
        UmengSdk.finishLevel("1-1");
        // Every Umeng line begins with the app key and channel in brackets, and the three calls
        // are logged in call order.
        assertEquals("[YOUR_UMENG_APPKEY/TapTap] event open_mine", logs("Umeng", "[").get(0));
        assertEquals("[YOUR_UMENG_APPKEY/TapTap] start level 1-1", logs("Umeng", "[").get(1));
        assertEquals("[YOUR_UMENG_APPKEY/TapTap] finish level 1-1", logs("Umeng", "[").get(2));
    }
}
