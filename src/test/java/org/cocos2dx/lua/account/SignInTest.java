/*
 * Robolectric tests that drive Google and Facebook sign-in against an AccountServer started on a
 * free local port for each test. Sign-in is started either from the Lua entry points of AccountSdk
 * or from the buttons of the login screen. Each test answers the activity that sign-in started for
 * a result through answer(). Success cases then wait in awaitLogin until Lua receives a successful
 * onLogin call and the stored username has been replaced. startGame seeds that username and stop
 * shuts the server and any login screen after every test.
 */
package org.cocos2dx.lua.account;

import static org.cocos2dx.lua.TestGame.await;
import static org.cocos2dx.lua.TestGame.dialogMessage;
import static org.cocos2dx.lua.TestGame.idle;
import static org.cocos2dx.lua.TestGame.logs;
import static org.cocos2dx.lua.TestGame.lua;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import accountserver.AccountServer;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.ldgame.mining.R;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.TestGame;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Result extras handed back as a successful Google sign-in; the test reuses this one intent
     * for every success case.
     */
    private static final Intent GOOGLE_ACCOUNT = new Intent().putExtra("id", "g-42").putExtra("idToken", "g-token");
    /**
     * Result extras handed back as a successful Facebook login; the expired-token case copies it
     * with new Intent(FACEBOOK_TOKEN) and adds one extra.
     */
    private static final Intent FACEBOOK_TOKEN = new Intent().putExtra("user_id", "fb-7").putExtra("access_token", "fb-token");

    private AppActivity game;
    private AccountServer server;
    private String loginUrl;
    private ActivityController<TransparencyActivity> screen;

    @Before
    public void startGame() throws Exception {
        game = TestGame.start();
        server = new AccountServer();
        // Port 0 lets the system choose a free port, and start returns the port actually bound, so
        // parallel or repeated runs do not collide.
        loginUrl = "http://127.0.0.1:" + server.start(0) + "/login";
        // Seeding "old" lets awaitLogin prove that a login overwrote the saved username, since it
        // expects "" afterwards.
        game.getSharedPreferences("user", 0).edit().putString("username", "old").commit();
    }

    @After
    public void stop() {
        server.stop();
        // Only tests that open the login screen build it, so the field stays null in the others.
        if (screen != null) {
            screen.destroy();
        }
    }

    /** The sign-in screen that host started answers with resultCode and data. */
    private static String answer(Activity host, int resultCode, Intent data) {
        // Robolectric hands out started-for-result requests in order and consumes each one, so
        // every sign call must be answered before the next is made.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        shadowOf(host).receiveResult(started.intent, resultCode, data);
        // The result handlers run on the main looper; idling lets them finish before the caller
        // asserts.
        idle();
        return started.intent.getAction();
    }

    private void awaitLogin() {
        // The login reply comes from the HTTP server on another thread, so the main looper alone
        // cannot be idled until it arrives; await polls instead.
        await(() -> !lua("onLogin").isEmpty());
        assertTrue(lua("onLogin").get(0).startsWith("onLogin([true,"));
        assertEquals("", game.getSharedPreferences("user", 0).getString("username", null));
    }

    private void clickOnLoginScreen(int id) {
        screen = Robolectric.buildActivity(TransparencyActivity.class).setup();
        // The login buttons live in the fragment tagged LoginDialog inside a freshly set-up
        // TransparencyActivity; the controller is kept in screen so stop can destroy it.
        screen.get().getFragmentManager().findFragmentByTag("LoginDialog").getView().findViewById(id).performClick();
        idle();
    }

    @Test
    public void googleSignFromLuaLogsInWithTheAccount() {
        AccountSdk.googleSign(loginUrl);
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, answer(game, Activity.RESULT_OK, GOOGLE_ACCOUNT));
        awaitLogin();
    }

    @Test
    public void googleFailureShowsItsMessageOrTheDefault() {
        AccountSdk.googleSign(loginUrl);
        // A cancelled result that carries a message shows that message as is.
        answer(game, Activity.RESULT_CANCELED, new Intent().putExtra("statusCode", 7).putExtra("message", "網絡錯誤"));
        assertEquals("網絡錯誤", dialogMessage());

        AccountSdk.googleSign(loginUrl);
        // With no data at all the dialog falls back to the tips_error_google string, and neither
        // failure reaches Lua's onLogin.
        answer(game, Activity.RESULT_CANCELED, null);
        assertEquals(game.getString(R.string.tips_error_google), dialogMessage());
        assertTrue(lua("onLogin").isEmpty());
    }

    @Test
    public void googleButtonOnLoginScreenLogsInOrShowsSystemError() {
        // Only loginUrl points at the server; the other URLs are empty because these tests never
        // register, update or delete.
        AccountSdk.login("{\"loginUrl\":\"" + loginUrl + "\",\"registerUrl\":\"\",\"updateUserUrl\":\"\",\"deleteAccountUrl\":\"\"}", false, false);
        clickOnLoginScreen(R.id.btn_google);
        // A cancel on the login screen shows txt_system_err, not the Google fallback that the Lua
        // path uses.
        answer(screen.get(), Activity.RESULT_CANCELED, null);
        assertEquals(game.getString(R.string.txt_system_err), dialogMessage());

        // The second click reuses the open screen; calling clickOnLoginScreen again would build
        // another screen and overwrite the controller that stop destroys.
        screen.get().getFragmentManager().findFragmentByTag("LoginDialog").getView().findViewById(R.id.btn_google).performClick();
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, answer(screen.get(), Activity.RESULT_OK, GOOGLE_ACCOUNT));
        awaitLogin();
    }

    @Test
    public void facebookSignFromLuaLogsInWithTheToken() {
        AccountSdk.fbSign(loginUrl);
        assertEquals(LoginManager.ACTION_LOGIN, answer(game, Activity.RESULT_OK, FACEBOOK_TOKEN));
        awaitLogin();
    }

    @Test
    public void facebookCancelAndErrorAreLoggedAndExpiredTokenLogsOut() {
        AccountSdk.fbSign(loginUrl);
        answer(game, Activity.RESULT_CANCELED, null);
        // A cancelled Facebook login is only logged under BLD, with no dialog or Lua call.
        assertEquals(1, logs("BLD", "facebook cancel login").size());

        AccountSdk.fbSign(loginUrl);
        // A RESULT_OK answer that carries an "error" extra is logged with that error text.
        answer(game, Activity.RESULT_OK, new Intent().putExtra("error", "denied"));
        assertEquals(1, logs("BLD", "facebook login error denied").size());

        AccountSdk.fbSign(loginUrl);
        // An expiry of 0 gives a token that is already expired, so no current token remains and no
        // login is sent.
        answer(game, Activity.RESULT_OK, new Intent(FACEBOOK_TOKEN).putExtra("expires", 0L));
        assertNull(AccessToken.getCurrentAccessToken());
        assertTrue(lua("onLogin").isEmpty());
    }

    @Test
    public void facebookButtonOnLoginScreenLogsIn() {
        AccountSdk.login("{\"loginUrl\":\"" + loginUrl + "\",\"registerUrl\":\"\",\"updateUserUrl\":\"\",\"deleteAccountUrl\":\"\"}", false, false);
        clickOnLoginScreen(R.id.btn_facebook);
        assertEquals(LoginManager.ACTION_LOGIN, answer(screen.get(), Activity.RESULT_OK, FACEBOOK_TOKEN));
        awaitLogin();
    }
}
