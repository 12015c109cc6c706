/*
 * Shows the full-screen account login dialog and routes each button to AccountSdk. It pre-fills
 * the name and password saved in the "user" preferences. Password login and account deletion send
 * the typed fields straight to AccountSdk. Google and Facebook logins first run their own sign-in
 * flows, then pass the resulting user id and token to AccountSdk.doServerVerifyLogin. onCreateView
 * must run before any button works, because it builds the Google client, creates the Facebook
 * callback manager and registers the Facebook callback. Results of both external flows return
 * through onActivityResult, which tells them apart by request code.
 */
package org.cocos2dx.lua.account.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import com.ldgame.mining.R;

import kotlin.text.StringsKt;

import java.util.Arrays;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.account.AccountSdk;
import org.cocos2dx.lua.account.TransparencyActivity;

// 游戏账号登录界面
public class LoginDialog extends DialogFragment {
    /**
     * Log tag used by every log call in this class.
     */
    private static String TAG = "DJN";
    /**
     * Request code for the Google sign-in activity; onActivityResult compares against it to keep
     * Google results apart from all others, which go to callbackManager.
     */
    public static final int RC_SIGN_IN = 9001;

    private static boolean isOperationIn;

    /**
     * Static and replaced on every onCreateView; onActivityResult forwards every non-Google result
     * to it, so it must exist before a Facebook login returns.
     */
    private static CallbackManager callbackManager;

    /**
     * Static root view of the most recently inflated layout, shared by all instances;
     * refreshUserName writes into it.
     */
    private static View curView;

    /**
     * Built in onCreateView from the web client id; onGoogleLoginClick needs it to be set before a
     * tap.
     */
    private static GoogleSignInClient mGoogleSignInClient;

    /**
     * Public no-argument constructor, which the framework needs when it recreates the fragment.
     */
    public LoginDialog() {
    }

    // 删除账号响应
    private void onDeleteAccountClick(View view) {
        // The tap is ignored while AccountSdk reports an account operation in progress, so
        // requests do not overlap.
        if(AccountSdk.isOperationInFunc()) {
            return;
        }
        EditText name = getView().findViewById(R.id.edit_name);
        EditText pwd = getView().findViewById(R.id.edit_password);
        String nameStr = name.getText().toString();
        String pwdStr = pwd.getText().toString();
        // isBlank treats empty and whitespace-only text alike, so "  " counts as missing; only an
        // alert is shown and no request is sent.
        if(StringsKt.isBlank(nameStr) || StringsKt.isBlank(pwdStr)) {
            new AlertDialog.Builder(getContext())
                    .setMessage("\u8acb\u5148\u8f38\u5165\u8981\u522a\u9664\u7684\u8cec\u865f\u548c\u5bc6\u78bc")
                    .setNeutralButton(android.R.string.ok, null)
                    .show();
        }
        else {
            // Sends the typed name and password untrimmed to the delete endpoint held by
            // AccountSdk; the outcome is handled there.
            AccountSdk.delAccount(AccountSdk.deleteAccountUrl, nameStr, pwdStr);
        }
    }

    // 登录响应
    private void onLoginClick(View view) {
        if(AccountSdk.isOperationInFunc()) {
            return;
        }
        EditText nameEditText = getView().findViewById(R.id.edit_name);
        EditText pwdEditText = getView().findViewById(R.id.edit_password);
        String nameStr = nameEditText.getText().toString();
        String pwdStr = pwdEditText.getText().toString();

        // Same blank rule as deletion: if either field is empty or whitespace-only, an alert
        // replaces the request.
        if(StringsKt.isBlank(nameStr) || StringsKt.isBlank(pwdStr)) {
            new AlertDialog.Builder(getContext())
                    .setMessage("\u7528\u6236\u540d\u6216\u5bc6\u78bc\u4e0d\u80fd\u7232\u7a7a")
                    .setNeutralButton(android.R.string.ok, null)
                    .show();
        }
        else {
            // The "default" tag marks a plain name and password login; Google and Facebook use
            // this same call with their own tag, id and token.
            AccountSdk.doServerVerifyLogin("default", nameStr, pwdStr, false);
        }
    }

    // Google登录响应
    private void onGoogleLoginClick(View view) {
        if(AccountSdk.isOperationInFunc()) {
            return;
        }

        // The sign-in screen's result returns to onActivityResult under RC_SIGN_IN.
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    // Facebook登录响应
    private void onFacebookLoginClick(View view) {
        if(AccountSdk.isOperationInFunc()) {
            return;
        }
        // Only the public_profile permission is requested; the outcome reaches the callback
        // registered in onCreateView through callbackManager.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Google results are handled here; any other request code is forwarded to the Facebook
        // callback manager.
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

            try {
                // getResult throws ApiException when sign-in failed or was cancelled, which skips
                // the server verification below.
                GoogleSignInAccount account = task.getResult(ApiException.class);

                // The Google account id serves as the user id and the ID token, requested in
                // onCreateView, as the credential.
                AccountSdk.doServerVerifyLogin("google", account.getId(), account.getIdToken(), false);
            } catch (ApiException e) {
                Log.w(TAG, "google login fail code: " + e.getStatusCode());
                String errorMsg = e.getMessage();
                // A null or empty exception message is replaced by the generic system-error
                // string, so the alert never shows blank text.
                if(errorMsg == null || errorMsg.isEmpty()) {
                    errorMsg = getString(R.string.txt_system_err);
                }
                new AlertDialog.Builder(getContext())
                        .setMessage(errorMsg)
                        .setNeutralButton(android.R.string.ok, null)
                        .show();

            }
        }
        else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isOperationIn = false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_login, container, false);
        curView = root;

        // Back presses and outside taps do not dismiss the dialog; leaving goes through the back
        // button's handler instead.
        setCancelable(false);

        // Preferences come from AppActivity.pActivity, not from this fragment; missing keys leave
        // both fields empty.
        SharedPreferences userSp = AppActivity.pActivity.getSharedPreferences("user", Context.MODE_PRIVATE);
        String userName = userSp.getString("username", "");
        String userPwd = userSp.getString("password", "");

        ((EditText)root.findViewById(R.id.edit_name)).setText(userName);
        ((EditText)root.findViewById(R.id.edit_password)).setText(userPwd);

        // google登录
        String defaultWebClientId = getString(R.string.default_web_client_id);
        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);

        // Requesting an ID token with the web client id makes the sign-in result carry a token for
        // server verification; requestEmail adds the email scope.
        GoogleSignInOptions gso = builder.requestIdToken(defaultWebClientId)
                .requestEmail().build();

        mGoogleSignInClient = GoogleSignIn.getClient(getContext(), gso);

        // Back finishes the hosting TransparencyActivity, which closes this dialog with it, but
        // only when no operation is running.
        root.findViewById(R.id.btn_back).setOnClickListener(view -> {
            if(!AccountSdk.isOperationInFunc()) {
                TransparencyActivity.pActivity.finish();
            }
        });

        //删除账号
        root.findViewById(R.id.btn_delete).setOnClickListener(view -> {
            onDeleteAccountClick(view);
        });

        // 注册
        root.findViewById(R.id.btn_register).setOnClickListener(view -> {
            // Register switches the host activity to the register dialog, again only when no
            // operation is running.
            if(!AccountSdk.isOperationInFunc()) {
                TransparencyActivity.pActivity.showRegisterDialog();
            }
        });

        // 登录按钮
        root.findViewById(R.id.btn_login).setOnClickListener(view -> {
            onLoginClick(view);
        });

        root.findViewById(R.id.btn_google).setOnClickListener(view -> {
            onGoogleLoginClick(view);
        });

        // A fresh manager each time the view is built; the callback registered below is tied to
        // this instance.
        callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Log.d(TAG, "facebook[" + loginResult.toString() + "]");

                        AccessToken accessToken = AccessToken.getCurrentAccessToken();

                        // The token is read from AccessToken's current value rather than from
                        // loginResult; a missing or expired token logs out instead of contacting
                        // the server.
                        if(accessToken != null && !accessToken.isExpired()) {
                            // 成功获取token登陆
                            AccountSdk.doServerVerifyLogin("facebook", accessToken.getUserId(), accessToken.getToken(), false);
                        }
                        else {
                            // 取消登陆
                            LoginManager.getInstance().logOut();
                        }

                    }

                    // Cancel and error only write to the log; no alert is shown and no server call
                    // is made.
                    @Override
                    public void onCancel() {
                        Log.d(TAG, "facebook cancel login");
                    }

                    @Override
                    public void onError(@NonNull FacebookException exception) {
                        exception.printStackTrace();
                        Log.d(TAG, "facebook login error " + exception.getMessage());
                    }
                });

        // Facebook登录
        root.findViewById(R.id.btn_facebook).setOnClickListener(view -> {
            onFacebookLoginClick(view);
        });

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();

        if (dialog != null) {
            // Stretches the window to fill the screen with a transparent background, so only the
            // inflated layout shows; the window is only reachable once the dialog exists, hence
            // the null check.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * Overwrites both fields in the last inflated layout; curView must already be set by
     * onCreateView, or the lookups fail.
     */
    public void refreshUserName(String name, String pwd) {
        ((EditText)curView.findViewById(R.id.edit_name)).setText(name);
        ((EditText)curView.findViewById(R.id.edit_password)).setText(pwd);
    }
}
