/*
 * Runs the whole start path as one Robolectric test and prints each step. AppActivity is built
 * without permissions, and the user opens the prompt and grants both. A local AccountServer then
 * takes a registration and a login from the Lua-side calls. The rating, ad load and ad play calls
 * follow. The network steps loop until Lua has received its callback, because answers arrive on
 * other threads.
 */
package org.cocos2dx.lua;

import static org.cocos2dx.lua.TestGame.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import accountserver.AccountServer;

import java.time.Duration;

import org.cocos2dx.lua.account.AccountSdk;
import org.cocos2dx.lua.base.BaseSdk;
import org.cocos2dx.lua.pangolin.PangolinSdk;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (README): the host creates AppActivity on the stand-in engine and a user answers the
 * permission prompt; then the Lua side's calls run against the account server stand-in
 * (-Daccount.port, default any free port). Prints what the game shows and what reaches Lua.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() throws Exception {
        // Log output goes to stdout, so the printed transcript includes what Lua receives.
        ShadowLog.stream = System.out;
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        TestGame.idle();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("SHOWN: dialog \"" + shadowOf(prompt).getTitle() + "\": " + shadowOf(prompt).getMessage());
        System.out.println("USER: Open");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestGame.idle();
        System.out.println("ASKED: " + String.join(", ", shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        System.out.println("USER: allow");
        shadowOf(activity.getApplication()).grantPermissions(TestGame.PERMISSIONS);
        // Both results are 0, the value of PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(9527, TestGame.PERMISSIONS, new int[] {0, 0});
        System.out.println("SHOWN: toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
        // Lets the resume, which is delayed by 200 ms after granting, run before the account
        // calls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        AccountServer server = new AccountServer();
        // start returns the port it bound, and the URLs are built from it.
        String url = "http://127.0.0.1:" + server.start(Integer.getInteger("account.port", 0)) + "/";
        System.out.println("LUA: registerAccount, then login as miner1");
        AccountSdk.registerAccount(url + "register", "miner1", "pw1", "pw1", "pet", "cat");
        await(() -> !TestGame.lua("onRegister").isEmpty());
        // updateUserUrl is left empty; the other URLs point at the local server.
        AccountSdk.login("{\"loginUrl\":\"" + url + "login\",\"registerUrl\":\"" + url + "register\",\"updateUserUrl\":\"\","
                + "\"deleteAccountUrl\":\"" + url + "delete\",\"username\":\"miner1\",\"password\":\"pw1\"}", false, true);
        await(() -> !TestGame.lua("onLogin").isEmpty());
        // The calls after this point do not use the account server.
        server.stop();

        System.out.println("LUA: scoreApp, loadAd, playAd");
        BaseSdk.scoreApp();
        PangolinSdk.loadAd("reward_1", "miner1");
        // Gives anything the ad load posted, with delays up to one second, time to run before
        // playAd.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PangolinSdk.playAd("reward_1");
        TestGame.idle();
    }
}
