/*
 * Robolectric tests of the account flow between Lua, the login and register screens and an account
 * server. Each test starts the game with permissions granted and a fresh local AccountServer on a
 * free port. Lua calls go through AccountSdk and are judged by what TestGame.lua reads from the
 * log, and by the latest dialog's message. The screens are TransparencyActivity, with fragments
 * tagged LoginDialog and RegisterDialog, driven by clicking views inside them. serve builds a
 * one-answer HTTP stub for slow, non-JSON or forged replies, and saved() reads the credentials
 * kept in the "user" SharedPreferences.
 */
package org.cocos2dx.lua.account;

import static org.cocos2dx.lua.TestGame.await;
import static org.cocos2dx.lua.TestGame.dialogMessage;
import static org.cocos2dx.lua.TestGame.idle;
import static org.cocos2dx.lua.TestGame.lua;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import accountserver.AccountServer;

import com.ldgame.mining.R;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.TestGame;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private AppActivity game;
    private AccountServer server;
    private String url;
    private ActivityController<TransparencyActivity> screen;

    @Before
    public void startGame() throws Exception {
        game = TestGame.start();
        server = new AccountServer();
        url = "http://127.0.0.1:" + server.start(0) + "/";
    }

    @After
    public void stop() {
        server.stop();
        // A test that opened the login screen leaves TransparencyActivity.pActivity set, and that
        // screen is destroyed so the next test starts without it.
        if (TransparencyActivity.pActivity != null) {
            screen.destroy();
        }
    }

    /**
     * Values are spliced in unescaped, so they must not contain quotes or backslashes.
     */
    private String config(String loginUrl, String username, String password) {
        return "{\"loginUrl\":\"" + loginUrl + "\",\"registerUrl\":\"" + url + "register\",\"updateUserUrl\":\"\",\"deleteAccountUrl\":\""
                + url + "delete\",\"username\":\"" + username + "\",\"password\":\"" + password + "\"}";
    }

    /** Registers from Lua, with no login screen open: the credentials are saved and Lua is told. */
    private void register(String username, String password) {
        // The count is taken first, so await waits for a new callback rather than one from an
        // earlier call.
        int before = lua("onRegister").size();
        AccountSdk.registerAccount(url + "register", username, password, password, "pet", "cat");
        await(() -> lua("onRegister").size() > before);
    }

    private void login(String json, boolean isAutoLogin, boolean autoShowLoginDialog) {
        int before = lua("onLogin").size();
        AccountSdk.login(json, isAutoLogin, autoShowLoginDialog);
        await(() -> lua("onLogin").size() > before);
    }

    private String lastLogin() {
        // The last entry is the newest call.
        return lua("onLogin").get(lua("onLogin").size() - 1);
    }

    private SharedPreferences saved() {
        return game.getSharedPreferences("user", 0);
    }

    private TransparencyActivity openLoginScreen() {
        screen = Robolectric.buildActivity(TransparencyActivity.class).setup();
        return screen.get();
    }

    private View view(String tag, int id) {
        // Looks the fragment up on whatever TransparencyActivity is current, so a screen must be
        // open.
        Fragment dialog = TransparencyActivity.pActivity.getFragmentManager().findFragmentByTag(tag);
        return dialog.getView().findViewById(id);
    }

    private EditText field(String tag, int id) {
        return (EditText) view(tag, id);
    }

    private void click(String tag, int id) {
        view(tag, id).performClick();
        idle();
    }

    /** A server that answers every request with body, after delayMillis. */
    private static String serve(String body, long delayMillis) throws Exception {
        HttpServer stub = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        stub.createContext("/", exchange -> {
            try {
                Thread.sleep(delayMillis);
            } catch (InterruptedException e) {
                // An interrupted sleep ends the exchange without an answer.
                return;
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        stub.start();
        return "http://127.0.0.1:" + stub.getAddress().getPort() + "/login";
    }

    private static final String LOGIN = "LoginDialog";
    private static final String REGISTER = "RegisterDialog";

    @Test
    public void loginFromLuaReachesLuaAndSavesCredentials() throws Exception {
        register("miner", "pw");
        // Clears what the registration saved, so the saved values checked below must come from the
        // login itself.
        saved().edit().clear().commit();

        login(config(url + "login", "miner", "pw"), false, false);

        assertTrue(lastLogin().startsWith("onLogin([true,"));
        // substring(8, length - 1) strips the eight characters "onLogin(" and the closing
        // parenthesis, leaving the JSON array. Element 1 is the server's answer as a string, whose
        // sign is 32 characters long.
        JSONObject answer = new JSONObject(new JSONArray(lastLogin().substring(8, lastLogin().length() - 1)).getString(1));
        assertEquals(32, answer.getString("sign").length());
        assertTrue(answer.has("uuid") && answer.has("time"));
        assertEquals("miner", saved().getString("username", ""));
        assertEquals("pw", saved().getString("password", ""));
    }

    @Test
    public void autoLoginUsesSavedCredentialsElseOpensLoginScreen() {
        // Auto-login with empty config credentials and nothing saved opens the login screen, and
        // Lua hears nothing.
        AccountSdk.login(config(url + "login", "", ""), true, false);
        assertEquals(TransparencyActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        assertTrue(lua("onLogin").isEmpty());

        register("miner", "pw");
        // register saved miner/pw, so the same empty config now logs in from the saved values.
        login(config(url + "login", "", ""), true, false);
        assertTrue(lastLogin().startsWith("onLogin([true,"));
    }

    @Test
    public void refusedLoginShowsServerMessageAndReopensLoginScreen() {
        register("miner", "pw");
        openLoginScreen();

        // With autoShowLoginDialog true, the refusal is passed to Lua, shown as a dialog, and the
        // login screen is opened again. The saved password is not replaced by the wrong one.
        login(config(url + "login", "miner", "wrong"), false, true);

        assertEquals("onLogin([false,\"密碼錯誤\"])", lastLogin());
        assertEquals("密碼錯誤", dialogMessage());
        assertEquals(TransparencyActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        assertEquals("pw", saved().getString("password", ""));
    }

    @Test
    public void stoppedServerOrNonJsonAnswerFailsTheLogin() throws Exception {
        AccountServer stopped = new AccountServer();
        String stoppedUrl = "http://127.0.0.1:" + stopped.start(0) + "/login";
        // Started and stopped to get a local port with nothing listening.
        stopped.stop();
        openLoginScreen();
        login(config(stoppedUrl, "miner", "pw"), false, false);
        assertTrue(lastLogin().startsWith("onLogin([false,\"鏈接錯誤"));
        assertTrue(dialogMessage().startsWith("登錄時發生錯誤："));

        // A reply that is not JSON fails the login: Lua and the dialog each get their own message.
        login(config(serve("<html>busy</html>", 0), "miner", "pw"), false, false);
        assertEquals("onLogin([false,\"服务器异常\"])", lastLogin());
        assertEquals("登錄失敗，伺服器異常", dialogMessage());
    }

    @Test
    public void unreadableConfigIsReported() {
        AccountSdk.login("{not json", false, false);
        // The config fails to parse before any request is made, so one idle is enough for the
        // dialog and the Lua callback.
        idle();
        assertEquals("配置解析失敗", dialogMessage());
        assertTrue(lastLogin().startsWith("onLogin([false,\"配置解析失敗"));
    }

    @Test
    public void loginScreenFillsSavedFieldsAndLogsIn() {
        register("miner", "pw");
        // Only hands the config over; the login screen opened next fills its fields from the
        // credentials saved by register.
        AccountSdk.login(config(url + "login", "", ""), false, false);
        openLoginScreen();
        assertEquals("miner", field(LOGIN, R.id.edit_name).getText().toString());
        assertEquals("pw", field(LOGIN, R.id.edit_password).getText().toString());

        click(LOGIN, R.id.btn_login);

        await(() -> !lua("onLogin").isEmpty());
        assertTrue(lastLogin().startsWith("onLogin([true,"));
        // A successful login closes the screen.
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void loginScreenAnswersEmptyFieldsAndClicksWhileBusy() throws Exception {
        // The 300 ms delay keeps the first login pending while the second click arrives.
        AccountSdk.login(config(serve("{\"status\":6,\"errorMsg\":\"賬號不存在\"}", 300), "", ""), false, false);
        openLoginScreen();
        click(LOGIN, R.id.btn_login);
        assertEquals("用戶名或密碼不能爲空", dialogMessage());
        // Delete with empty fields asks for the account first, before any confirmation.
        click(LOGIN, R.id.btn_delete);
        assertEquals("請先輸入要刪除的賬號和密碼", dialogMessage());

        field(LOGIN, R.id.edit_name).setText("nobody");
        field(LOGIN, R.id.edit_password).setText("pw");
        click(LOGIN, R.id.btn_login);
        click(LOGIN, R.id.btn_login);
        // The second click is refused while the first request runs.
        assertEquals("請勿頻繁操作", dialogMessage());
        await(() -> "賬號不存在".equals(dialogMessage()));
        // A single callback shows that the refused click sent nothing to the server or Lua.
        assertEquals(1, lua("onLogin").size());
    }

    @Test
    public void deleteAccountAsksThenClearsFieldsAndRemovesTheUser() {
        register("miner", "pw");
        AccountSdk.login(config(url + "login", "", ""), false, false);
        openLoginScreen();

        click(LOGIN, R.id.btn_delete);
        assertEquals("被刪除的賬號將永久不可恢復,確定需要刪除賬號嗎？", dialogMessage());
        // The neutral button confirms the deletion.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();

        // The fields are cleared only after the server answers, hence the wait.
        await(() -> field(LOGIN, R.id.edit_name).getText().length() == 0);
        assertEquals("", field(LOGIN, R.id.edit_password).getText().toString());
        login(config(url + "login", "miner", "pw"), false, false);
        // The account is gone on the server, so logging in with it now fails.
        assertEquals("onLogin([false,\"賬號不存在\"])", lastLogin());
    }

    @Test
    public void registerAndBackButtonsMoveBetweenScreens() {
        openLoginScreen();
        click(LOGIN, R.id.btn_register);
        assertEquals("", field(REGISTER, R.id.edit_register_name).getText().toString());
        click(REGISTER, R.id.btn_back_to_login);
        click(LOGIN, R.id.btn_back);
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void registerScreenChecksFieldsInOrderThenReturnsToLogin() {
        AccountSdk.login(config(url + "login", "", ""), false, false);
        openLoginScreen();
        click(LOGIN, R.id.btn_register);
        // Each click leaves one more field filled, so the messages appear in this order. The
        // security question and its answer share the same message.
        String[] messages = {"用戶名不能爲空", "密碼不能爲空", "兩次輸入密碼不一致", "安全問題不能爲空", "安全問題不能爲空"};
        int[] ids = {R.id.edit_register_name, R.id.edit_register_password, R.id.edit_confirm_password, R.id.edit_secure_question, R.id.edit_secure_answer};
        String[] values = {"miner", "pw", "pw", "pet", "cat"};
        for (int i = 0; i < ids.length; i++) {
            click(REGISTER, R.id.btn_register);
            assertEquals(messages[i], dialogMessage());
            field(REGISTER, ids[i]).setText(values[i]);
        }

        click(REGISTER, R.id.btn_register);
        await(() -> "注册成功！".equals(dialogMessage()));
        // Closing the success dialog returns to the login screen, filled with the new account.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();

        assertEquals("miner", field(LOGIN, R.id.edit_name).getText().toString());
        assertEquals("pw", field(LOGIN, R.id.edit_password).getText().toString());
        // Registering from the screen does not call Lua's onRegister.
        assertTrue(lua("onRegister").isEmpty());
    }

    @Test
    public void registerFromLuaReachesLuaAndRefusalsAreShown() throws Exception {
        register("miner", "pw");
        // Lua gets success, the username, the password and an empty fourth element.
        assertEquals("onRegister([true,\"miner\",\"pw\",\"\"])", lua("onRegister").get(0));

        // A second registration of the same name is refused, and the refusal is shown as a dialog.
        AccountSdk.registerAccount(url + "register", "miner", "pw", "pw", "pet", "cat");
        await(() -> "注冊失敗：賬號已存在".equals(dialogMessage()));

        // status 0 with a sign that fails checking is treated as tampered data, and the saved
        // username stays that of the first account.
        AccountSdk.registerAccount(serve("{\"status\":0,\"uuid\":\"u\",\"time\":\"1\",\"sign\":\"forged\"}", 0), "m2", "pw", "pw", "q", "a");
        await(() -> "注冊失敗：客户端请求异常，数据被篡改".equals(dialogMessage()));
        assertEquals("miner", saved().getString("username", ""));
    }
}
