/*
 * Runs the game's account flows as static methods shared by the game activity and the transparent
 * login activity: username and password login, registration, account deletion, Google and Facebook
 * sign-in, and the Play in-app review. Each server call posts an OkHttp form signed with an MD5 of
 * the username plus secretKey through HttpUtil. Its callbacks hop to the UI thread to show dialogs
 * and to the GL thread to report results through AppActivity.onLogin or onRegister. The
 * isOperationIn flag is set when a request starts and cleared in its callbacks, and fbSign and
 * googleSign refuse to start while it is set. init must run before googleSign, fbSign or
 * onActivityResult can work, and login fills the URL fields from the game's config.
 */
package org.cocos2dx.lua.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewManager;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.common.api.ApiException;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManagerFactory;

import com.ldgame.mining.R;

import okhttp3.FormBody;

import kotlin.text.StringsKt;
import java.util.Arrays;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.base.DeviceInfoSdk;
import org.cocos2dx.lua.util.HttpUtil;
import org.cocos2dx.lua.util.MD5;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号类
 */
public class AccountSdk {
    /**
     * Set only at the end of init; until then onActivityResult drops every result.
     */
    private static boolean isInit = false;

    /**
     * Created in init; googleSign uses it to build the sign-in intent, so calling googleSign
     * before init has no client to use.
     */
    private static GoogleSignInClient mGoogleSignInClient;

    /**
     * Created in init; onActivityResult hands it every result whose request code is not
     * RC_SIGN_IN, and it then calls the callback registered in init.
     */
    private static CallbackManager fbSignCallBack;

    private static String TAG = "BLD";
    /**
     * Request code attached to the Google sign-in intent so onActivityResult can tell that result
     * apart from Facebook's.
     */
    public static final int RC_SIGN_IN = 9001;
    /**
     * Appended to the username before MD5 hashing to build the sign field of every request sent by
     * this class.
     */
    public static final String secretKey = "YOUR_SECRET_KEY";
    /**
     * Filled from the config JSON in login; fbSign and googleSign also overwrite loginUrl with
     * their own argument before signing in.
     */
    public static String loginUrl = "";
    public static String registerUrl = "";
    public static String updateUserUrl = "";
    public static String deleteAccountUrl = "";

    //是否正在操作中
    private static boolean isOperationIn = false;


    /**
     * Shows a confirmation first, and only pressing OK sends the delete request to url. On success
     * the login dialog's username and password fields are blanked. On any failure a message
     * appears, but only when TransparencyActivity is alive; otherwise the failure is only logged.
     */
    public static void delAccount(final String url, final String username, final String password) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Marks a request in flight; both callbacks below clear it first, whatever the
                // outcome.
                isOperationIn = true;
//                数据验签
                String sign = MD5.getMD5(username + AccountSdk.secretKey).toLowerCase();
                // The sign is the lower-cased MD5 of username followed by secretKey, so the server
                // can rebuild it from the posted username.
                FormBody.Builder builder = new FormBody.Builder();
                builder.add("sign", sign);
                builder.add("username", username);
                builder.add("password", password);
                FormBody formBody = builder.build();
                HttpUtil.request(url, formBody, new HttpUtil.SuccessCallback() {
                    @Override
                    public void onResponse(JSONObject json) {
                        isOperationIn = false;
                        try {
                            // A null reply from HttpUtil is reported as a server error.
                            if (json == null) {
                                Log.d(TAG, "刪除賬號失败，服务器异常");
                                if(TransparencyActivity.pActivity != null){
                                    // AlertDialog must be built on the UI thread, so the work is
                                    // posted through the game activity even though the dialog
                                    // belongs to TransparencyActivity.
                                    AppActivity.pActivity.runOnUiThread(() -> {
                                        new AlertDialog.Builder(TransparencyActivity.pActivity)
                                                .setMessage("刪除賬號失败：伺服器異常")
                                                .setNeutralButton(android.R.string.ok, null).show();
                                    });
                                }
                                return;
                            }
                            // Any status other than 0 is a rejection, and errorMsg carries the
                            // reason shown to the player.
                            int status = json.getInt("status");
                            if (status != 0) {
                                String errorMsg = json.getString("errorMsg");
                                Log.d(TAG, "刪除賬號失败：" + errorMsg);
                                if(TransparencyActivity.pActivity != null){
                                    AppActivity.pActivity.runOnUiThread(() -> {
                                        new AlertDialog.Builder(TransparencyActivity.pActivity)
                                                .setMessage("刪除賬號失败:" + errorMsg)
                                                .setNeutralButton(android.R.string.ok, null).show();
                                    });
                                }
                                return;
                            }
                            // Success blanks the username and password in the open login dialog,
                            // so the deleted account is no longer shown there.
                            if(TransparencyActivity.pActivity != null){
                                AppActivity.pActivity.runOnUiThread(() -> {
                                    TransparencyActivity.pActivity.refreshLoginDialogUserName("","");
                                });
                            }
                        } catch (JSONException e) {
                            // A reply without status or errorMsg ends up here, so a malformed
                            // reply is shown just like a rejection.
                            e.printStackTrace();
                            if(TransparencyActivity.pActivity != null){
                                AppActivity.pActivity.runOnUiThread(() -> {
                                    new AlertDialog.Builder(TransparencyActivity.pActivity)
                                            .setMessage("刪除賬號失败:"+e.getMessage())
                                            .setNeutralButton(android.R.string.ok, null).show();
                                });
                            }
                        }
                    }
                }, new HttpUtil.ErrorCallback() {
                    @Override
                    public void onError(Exception e) {
                        // Network or transport failure; the flag is cleared so the player can try
                        // again.
                        isOperationIn = false;
                        Log.d(TAG, "刪除賬號失败" + e.getMessage());
                        if(TransparencyActivity.pActivity != null){
                            AppActivity.pActivity.runOnUiThread(() -> {
                                new AlertDialog.Builder(TransparencyActivity.pActivity)
                                        .setMessage("刪除賬號失败:"+e.getMessage())
                                        .setNeutralButton(android.R.string.ok, null).show();
                            });
                        }
                    }
                });

            }
        };

        // With the transparent activity alive the confirmation is shown on it directly. Otherwise
        // it is shown on the game activity, posted to its UI thread.
        if (TransparencyActivity.pActivity != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(TransparencyActivity.pActivity);
            builder.setMessage("被刪除的賬號將永久不可恢復,確定需要刪除賬號嗎？")
                    .setNeutralButton(android.R.string.ok, dialogClickListener).show();
        } else {
            AppActivity.pActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(AppActivity.pActivity);
                    builder.setMessage("被刪除的賬號將永久不可恢復,確定需要刪除賬號嗎？")
                            .setNeutralButton(android.R.string.ok, dialogClickListener).show();
                }
            });

        }


    }

    /**
     * 发送登录请求进行登录验证
     * @param loginType      登录账号类型 default:默認登錄   google:用google方式登入  facebook:用facebook方式登入
     * @param username       登录名
     * @param password       登录密码
     * @param autoShowDialog 验证失败时是否自动弹出登录窗口
     */
    public static void doServerVerifyLogin(final String loginType, final String username, final String password, final boolean autoShowDialog) {
        // Posts the credentials to loginUrl. For google and facebook logins, username is the
        // account id and password is the token. Every outcome reaches the game through
        // AppActivity.onLogin on the GL thread. On success it gets a JSON holding uuid, sign and
        // time; on failure it gets a message.
        isOperationIn = true;
//                数据验签
        String sign = MD5.getMD5(username + AccountSdk.secretKey).toLowerCase();
        // Comma-separated model, build display id and API level; on API level 33 the string ends
        // with ", 33".
        String phoneInfo = android.os.Build.MODEL + ", " + android.os.Build.DISPLAY + ", " + android.os.Build.VERSION.SDK_INT;
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("loginType", loginType);
        builder.add("username", username);
        builder.add("password", password);
        builder.add("phoneInfo", phoneInfo);
        builder.add("platform", "android");
        builder.add("packageVersion", DeviceInfoSdk.getPackageVersion());
        builder.add("deviceId", DeviceInfoSdk.getDeviceId());
        builder.add("sign", sign);
        FormBody formBody = builder.build();
//        用异步的方式请求数据
        HttpUtil.request(loginUrl, formBody,
                new HttpUtil.SuccessCallback() {
                    @Override
                    public void onResponse(JSONObject json) {
                        isOperationIn = false;
                        try {
                            // Each failure path does the same three things in turn: it reopens the
                            // login activity if autoShowDialog is set, shows the error if
                            // TransparencyActivity is alive, and reports the failure to the game.
                            if (json == null) {
                                Log.d(TAG, "登录失败，服务器异常");
                                if (autoShowDialog) {
                                    AppActivity.pActivity.runOnUiThread(() -> {
                                        showLoginView();
                                    });
                                }
                                if(TransparencyActivity.pActivity != null){
                                    AppActivity.pActivity.runOnUiThread(() -> {
                                        new AlertDialog.Builder(TransparencyActivity.pActivity)
                                                .setMessage("登錄失敗，伺服器異常")
                                                .setNeutralButton(android.R.string.ok, null).show();
                                    });
                                }
                                // The result goes through runOnGLThread so the game receives it on
                                // its engine thread, not on the HTTP callback's thread.
                                AppActivity.pActivity.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AppActivity.onLogin(false, "服务器异常");
                                    }
                                });
                                return;
                            }
                            // Status 0 means accepted; anything else returns early with the
                            // server's errorMsg.
                            int status = json.getInt("status");
                            if (status != 0) {
                                String errorMsg = json.getString("errorMsg");
                                Log.d(TAG, "登陆失败，errorMsg=" + errorMsg);
                                if (autoShowDialog) {
                                    AppActivity.pActivity.runOnUiThread(() -> {
                                        showLoginView();
                                    });
                                }
                                if(TransparencyActivity.pActivity != null){
                                    AppActivity.pActivity.runOnUiThread(() -> {
                                        new AlertDialog.Builder(TransparencyActivity.pActivity)
                                                .setMessage(errorMsg)
                                                .setNeutralButton(android.R.string.ok, null).show();
                                    });
                                }
                                AppActivity.pActivity.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AppActivity.onLogin(false, errorMsg);
                                    }
                                });
                                return;
                            }

                            // Only default logins are remembered. A google or facebook login wipes
                            // the saved pair, so a later auto-login in login() cannot sign in to
                            // the earlier password account.
                            if (loginType.equals("default")) {
//                                記錄最後登入玩家的資料
                                SharedPreferences preferences = AppActivity.pActivity.getSharedPreferences("user", Activity.MODE_PRIVATE);
                                preferences.edit().putString("username", username).putString("password", password).apply();
                            } else {
//                                其他方式登入就清空玩家之前登入的資料
                                SharedPreferences preferences = AppActivity.pActivity.getSharedPreferences("user", Activity.MODE_PRIVATE);
                                preferences.edit().putString("username", "").putString("password", "").apply();
                            }

                            // Only uuid, sign and time are passed on; if any of them is missing, a
                            // JSONException is thrown and the game gets an unknown-error failure.
                            final JSONObject returnJson = new JSONObject();
                            returnJson.put("uuid", json.getString("uuid"));
                            returnJson.put("sign", json.getString("sign"));
                            returnJson.put("time", json.getString("time"));
                            AppActivity.pActivity.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    AppActivity.onLogin(true, returnJson.toString());
                                }
                            });

                            // Closing the transparent activity returns the player to the game
                            // screen after a successful login.
                            if (TransparencyActivity.pActivity != null) {
                                TransparencyActivity.pActivity.finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                            // JSON parse failures follow the same three-step failure path as a
                            // rejection.
                            if (autoShowDialog) {
                                AppActivity.pActivity.runOnUiThread(() -> {
                                    showLoginView();
                                });
                            }

                            if(TransparencyActivity.pActivity != null){
                                AppActivity.pActivity.runOnUiThread(() -> {
                                    new AlertDialog.Builder(TransparencyActivity.pActivity)
                                            .setMessage("未知錯誤："+e.getMessage())
                                            .setNeutralButton(android.R.string.ok, null).show();
                                });
                            }

                            AppActivity.pActivity.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    AppActivity.onLogin(false, "未知錯誤" + e.getMessage());
                                }
                            });
                        }
                    }
                }, new HttpUtil.ErrorCallback() {

                    @Override
                    public void onError(Exception e) {
                        // Transport failure: the flag is cleared, then the same three-step failure
                        // path runs.
                        isOperationIn = false;
                        Log.d(TAG, "登錄時發生錯誤" + e.getMessage());

                        if (autoShowDialog) {
                            AppActivity.pActivity.runOnUiThread(() -> {
                                showLoginView();
                            });
                        }

                        if(TransparencyActivity.pActivity != null){
                            AppActivity.pActivity.runOnUiThread(() -> {
                                new AlertDialog.Builder(TransparencyActivity.pActivity)
                                        .setMessage("登錄時發生錯誤："+e.getMessage())
                                        .setNeutralButton(android.R.string.ok, null).show();
                            });
                        }

                        AppActivity.pActivity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                AppActivity.onLogin(false, "鏈接錯誤" + e.getMessage());
                            }
                        });
                    }
                });
    }


    /**
     * Starts TransparencyActivity, whose onCreate shows the login dialog; REORDER_TO_FRONT brings
     * an instance already in the task forward rather than stacking another one.
     */
    private static void showLoginView() {
        Intent intent = new Intent(AppActivity.pActivity, TransparencyActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        AppActivity.pActivity.startActivity(intent);
    }

    /**
     * Starts Facebook login asking only for public_profile. The result must be passed through
     * onActivityResult to fbSignCallBack, whose onSuccess then calls doServerVerifyLogin. Does
     * nothing while another request is in flight.
     */
    public static void fbSign(final String loginUrl) {
        if (isOperationInFunc()) {
            return;
        }

        AccountSdk.loginUrl = loginUrl;
        LoginManager.getInstance().logInWithReadPermissions(AppActivity.pActivity, Arrays.asList("public_profile"));
    }

    /**
     * Launches the Google sign-in screen; its result comes back under RC_SIGN_IN and must be
     * passed to onActivityResult. Does nothing while another request is in flight.
     */
    public static void googleSign(final String loginUrl) {
        if (isOperationInFunc()) {
            return;
        }

        AccountSdk.loginUrl = loginUrl;
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        AppActivity.pActivity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }


    /**
     * 初始化账号框体
     */
    public static void init() {
        //Initialize with google sign in
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(AppActivity.pActivity.getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(AppActivity.pActivity, gso);

        // onActivityResult routes Facebook results here, and the callback registered below runs
        // when the Facebook flow ends.
        fbSignCallBack = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(fbSignCallBack, new FacebookCallback<LoginResult>() {
            @Override
            public void onError(@NonNull FacebookException error) {
                error.printStackTrace();
                Log.d(TAG, "facebook login error " + error.getMessage());
            }

            @Override
            public void onSuccess(LoginResult result) {
                Log.d(TAG, "facebook[" + result.toString() + "]");
                AccessToken accessToken = AccessToken.getCurrentAccessToken();
                // A missing or expired token logs the user out and stops without contacting the
                // server.
                if (accessToken == null || accessToken.isExpired()) {
                    LoginManager.getInstance().logOut();
                    return;
                }
                // The Facebook user id and access token are sent as username and password;
                // autoShowDialog is false, so a rejection does not reopen the login activity.
                AccountSdk.doServerVerifyLogin("facebook", accessToken.getUserId(), accessToken.getToken(), false);
            }

            @Override
            public void onCancel() {
                // A cancelled login is only logged, so the game gets no onLogin call for it.
                Log.d(TAG, "facebook cancel login");
            }
        });

        // Set last, so onActivityResult only starts handling results once both clients exist.
        isInit = true;
    }

    /**
     * Entry point from the game with a config JSON. All four URL keys are required, and any one
     * missing fails the whole call. Credentials are chosen in order: the JSON's pair first, then
     * the cached pair if isAutoLogin is set, else the login view. With no JSON pair, isAutoLogin
     * true and an empty cache, the login view is shown.
     */
    public static void login(String json, boolean isAutoLogin, boolean autoShowLoginDialog) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            registerUrl = jsonObject.getString("registerUrl");
            loginUrl = jsonObject.getString("loginUrl");
            updateUserUrl = jsonObject.getString("updateUserUrl");
            deleteAccountUrl = jsonObject.getString("deleteAccountUrl");

//            优先用json中的用户名密码登陆
            String username = jsonObject.optString("username");
            String password = jsonObject.optString("password");
            // optString gives an empty string for an absent key, and isBlank also rejects
            // whitespace, so both keys must hold real text.
            if (!StringsKt.isBlank(username) && !StringsKt.isBlank(password)) {
                doServerVerifyLogin("default", username, password, autoShowLoginDialog);
                return;
            }

            if (isAutoLogin) {
//                若json中为指定用户名密码　则使用缓存中的账号登录
                SharedPreferences userPrefer = AppActivity.pActivity.getSharedPreferences("user", Activity.MODE_PRIVATE);
                String cache_username = userPrefer.getString("username", "");
                String cache_password = userPrefer.getString("password", "");
                if (!StringsKt.isBlank(cache_username) && !StringsKt.isBlank(cache_password)) {
                    // A cached login always reopens the login view on failure, whatever
                    // autoShowLoginDialog says.
                    doServerVerifyLogin("default", cache_username, cache_password, true);
                    return;
                }
            }

//            没指定用户名密码也不使用缓存中的用户名密码登录 直接显示登录窗口
            showLoginView();
        } catch (JSONException e) {
            // Reached when a URL key is missing or the JSON is malformed; the game still gets a
            // failed onLogin, so it is not left waiting.
            e.printStackTrace();
            Log.d(TAG, "登陆json信息解析失败" + e.getMessage());

            AppActivity.pActivity.runOnUiThread(() -> {
                new AlertDialog.Builder(AppActivity.pActivity).setMessage("配置解析失敗").setNeutralButton(android.R.string.ok, null).show();
            });

            AppActivity.pActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    AppActivity.onLogin(false, "配置解析失敗" + e.getMessage());
                }
            });

        }

    }


    /**
     * The host activity must forward its results here; nothing happens before init. RC_SIGN_IN is
     * handled as Google sign-in, and every other code goes to the Facebook callback manager.
     */
    public static void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (!isInit) {
            return;
        }

        Task<GoogleSignInAccount> task;
        // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent(...);
        switch (requestCode) {
            case RC_SIGN_IN:
                // getResult throws ApiException when sign-in failed or was cancelled; on success
                // the account id and ID token are sent as username and password.
                task = GoogleSignIn.getSignedInAccountFromIntent(data);
                try {
                    GoogleSignInAccount account = task.getResult(ApiException.class);
                    AccountSdk.doServerVerifyLogin("google", account.getId(), account.getIdToken(), false);
                } catch (ApiException e) {
                    Log.w(AccountSdk.TAG, "google login fail code: " + e.getStatusCode());
                    String errorMsg = e.getMessage();
                    // Falls back to a resource string when the exception carries no message.
                    if (errorMsg == null || errorMsg.isEmpty()) {
                        errorMsg = AppActivity.pActivity.getString(R.string.tips_error_google);
                    }

                    // Activity results arrive on the main thread, so the dialog is built directly
                    // here, with no runOnUiThread.
                    if(TransparencyActivity.pActivity != null){
                        AlertDialog.Builder builder = new AlertDialog.Builder(TransparencyActivity.pActivity);
                        builder.setMessage(errorMsg)
                                .setNeutralButton(android.R.string.ok, null).show();
                    }else{
                        AlertDialog.Builder builder = new AlertDialog.Builder(AppActivity.pActivity);
                        builder.setMessage(errorMsg)
                                .setNeutralButton(android.R.string.ok, null).show();
                    }
                }
                break;
            default:
                fbSignCallBack.onActivityResult(requestCode, resultCode, data);
                break;
        }

    }

    /**
     * Only registers if the two passwords match; a mismatch is only logged, with no dialog and no
     * callback. After a verified success the pair is saved for auto-login. The player then either
     * goes back to the login dialog, or, without TransparencyActivity, the game is told through
     * onRegister.
     */
    public static void registerAccount(final String url, final String username, final String password, final String password2, final String securityQuestion, final String securityQuestionAnswers) {
//        先检查输入两次密码是否一致
        if (!password.equals(password2)) {
            Log.d(TAG, "两次密码不一致");
            return;
        }

        // Set only after the password check, so a mismatch leaves the flag untouched.
        isOperationIn = true;
//        验证成功后的操作  获取玩家输入的用户名密码 向服务器发起注册登陆请求 异步执行注册
        String phoneInfo = android.os.Build.MODEL + ", " + android.os.Build.DISPLAY + ", " + android.os.Build.VERSION.SDK_INT;
//        数据验签
        String sign = MD5.getMD5(username + AccountSdk.secretKey).toLowerCase();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("username", username);
        builder.add("password", password);
        builder.add("securityQuestion", securityQuestion);
        builder.add("securityQuestionAnswers", securityQuestionAnswers);
        builder.add("phoneInfo", phoneInfo);
        builder.add("platform", "android");
        builder.add("packageVersion", DeviceInfoSdk.getPackageVersion());
        builder.add("deviceId", DeviceInfoSdk.getDeviceId());
        builder.add("sign", sign);
        FormBody formBody = builder.build();

        HttpUtil.request(url, formBody, new HttpUtil.SuccessCallback() {
            @Override
            public void onResponse(JSONObject json) {
                isOperationIn = false;
                try {
                    if (json == null) {
                        Log.d(TAG, "注冊失敗：伺服器異常");
                        // Failure dialogs fall back to the game activity when the transparent
                        // activity is gone.
                        Activity owner = TransparencyActivity.pActivity != null ? TransparencyActivity.pActivity : AppActivity.pActivity;
                        AppActivity.pActivity.runOnUiThread(() -> new AlertDialog.Builder(owner).setMessage("注冊失敗：伺服器異常").setNeutralButton(android.R.string.ok, null).show());
                        return;
                    }
                    int status = json.getInt("status");
                    if (status != 0) {
                        String errorMsg = json.getString("errorMsg");
                        Log.d(TAG, "注冊失敗：" + errorMsg);
                        if (TransparencyActivity.pActivity != null) {
                            AppActivity.pActivity.runOnUiThread(() -> {
                                new AlertDialog.Builder(TransparencyActivity.pActivity)
                                        .setMessage("注冊失敗：" + errorMsg)
                                        .setNeutralButton(android.R.string.ok, null).show();
                            });
                        } else {
                            AppActivity.pActivity.runOnUiThread(() -> {
                                new AlertDialog.Builder(AppActivity.pActivity)
                                        .setMessage("注冊失敗：" + errorMsg)
                                        .setNeutralButton(android.R.string.ok, null).show();
                            });
                        }
                        return;
                    }

                    String uuid = json.getString("uuid");
                    String time = json.getString("time");
                    String sign = json.getString("sign");
                    // The reply is checked by recomputing an MD5 of uuid + time + the server sign
                    // key and comparing it with the returned sign. On a mismatch, nothing is saved
                    // and the game is not told.
                    String client_sign = MD5.getMD5(uuid + time + "YOUR_SERVER_SIGN_KEY");
                    if (!client_sign.equals(sign)) {
                        if (TransparencyActivity.pActivity != null) {
                            AppActivity.pActivity.runOnUiThread(() -> {
                                new AlertDialog.Builder(TransparencyActivity.pActivity)
                                        .setMessage("注冊失敗：客户端请求异常，数据被篡改")
                                        .setNeutralButton(android.R.string.ok, null).show();
                            });
                        } else {
                            AppActivity.pActivity.runOnUiThread(() -> {
                                new AlertDialog.Builder(AppActivity.pActivity)
                                        .setMessage("注冊失敗：客户端请求异常，数据被篡改")
                                        .setNeutralButton(android.R.string.ok, null).show();
                            });
                        }
                        return;
                    }

//                            将用户名和密码保存在本地　以便进入游戏后再次重新登陆的时候使用
                    SharedPreferences userPrefer = AppActivity.pActivity.getSharedPreferences("user", Activity.MODE_PRIVATE);
                    // Saved under the same keys that login() reads, so the next auto-login uses
                    // this account.
                    userPrefer.edit().putString("username", username).putString("password", password).apply();

                    // With the login UI open the player confirms and returns to the login dialog;
                    // otherwise the result goes straight to the game.
                    if (TransparencyActivity.pActivity != null) {

                        //注册成功自动打开登录窗口　
                        AppActivity.pActivity.runOnUiThread(() -> {
                            new AlertDialog.Builder(TransparencyActivity.pActivity)
                                    .setMessage("注册成功！")
                                    .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Pressing OK replaces the register dialog with the
                                            // login dialog.
                                            TransparencyActivity.pActivity.showLoginDialog();
                                        }
                                    }).show();
                        });
                    } else {
//                            注册成功将注册信息抛回界面
                        AppActivity.pActivity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                // On success the last argument to onRegister is an empty string.
                                AppActivity.onRegister(true, username, password, "");
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Activity owner = TransparencyActivity.pActivity != null ? TransparencyActivity.pActivity : AppActivity.pActivity;
                    AppActivity.pActivity.runOnUiThread(() -> new AlertDialog.Builder(owner).setMessage("注冊失敗：" + e.getMessage()).setNeutralButton(android.R.string.ok, null).show());
                }
            }
        }, new HttpUtil.ErrorCallback() {

            @Override
            public void onError(Exception e) {
                // Transport failure; the flag is cleared and the error shown on whichever activity
                // is available.
                isOperationIn = false;
                Log.d("register", "注册失败" + e.getMessage());
                if (TransparencyActivity.pActivity != null) {
                    AppActivity.pActivity.runOnUiThread(() -> {
                        new AlertDialog.Builder(TransparencyActivity.pActivity)
                                .setMessage("注册时发生错误：" + e.getMessage())
                                .setNeutralButton(android.R.string.ok, null)
                                .show();
                    });
                } else {
                    AppActivity.pActivity.runOnUiThread(() -> {
                        new AlertDialog.Builder(AppActivity.pActivity)
                                .setMessage("注册时发生错误：" + e.getMessage())
                                .setNeutralButton(android.R.string.ok, null)
                                .show();
                    });
                }

            }
        });
    }

    //是否在操作中
    public static boolean isOperationInFunc() {
        // Returns the flag and, when it is set, also shows a "do not repeat" dialog, so callers
        // only need to return. The dialog is built on the calling thread with no UI-thread hop.
        if (isOperationIn) {
            if(TransparencyActivity.pActivity != null){
                new AlertDialog.Builder(TransparencyActivity.pActivity)
                        .setMessage("請勿頻繁操作")
                        .setNeutralButton(android.R.string.ok, null).show();
            }else{
                new AlertDialog.Builder(AppActivity.pActivity)
                        .setMessage("請勿頻繁操作")
                        .setNeutralButton(android.R.string.ok, null).show();
            }

        }

        return isOperationIn;
    }

    /**
     * Requests an in-app review flow from Play and launches it only when the request succeeds;
     * both outcomes are only logged, and nothing is reported to the game.
     */
    public static void review(){
        ReviewManager manager = ReviewManagerFactory.create(AppActivity.pActivity);
        com.google.android.play.core.tasks.Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We got the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                com.google.android.play.core.tasks.Task<Void> flow = manager.launchReviewFlow(AppActivity.pActivity, reviewInfo);
                flow.addOnCompleteListener(result -> {
                    Log.d("reviews","评价成功");
                });
            } else {
                // There was some problem, continue regardless of the result.
                Log.d("reviews","评价失败");
            }
        });
    }
}
