/*
 * Shows the account registration dialog, checks the five typed fields and sends them to
 * AccountSdk.registerAccount only when every check passes. The first failing check shows an alert
 * and returns, so each tap gives at most one message. The back button asks the host
 * TransparencyActivity to show the login dialog again.
 */
package org.cocos2dx.lua.account.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.ldgame.mining.R;

import kotlin.text.StringsKt;

import org.cocos2dx.lua.account.AccountSdk;
import org.cocos2dx.lua.account.TransparencyActivity;

// 游戏账号注册界面
public class RegisterDialog extends DialogFragment {
    /**
     * Public no-argument constructor, which the framework needs when it recreates the fragment.
     */
    public RegisterDialog() {

    }

    // 注册响应
    private void onRegisterClick(View view) {
        // 获取焦点窗口
        Activity activity = getActivity();

        // Hides the soft keyboard before validating so alerts are not covered; it is hidden only
        // when the input method is active and some focused view has a window token.
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm.isActive() && activity.getCurrentFocus()!=null){
            IBinder windowToken = activity.getCurrentFocus().getWindowToken();
            if (windowToken!=null){
                //关闭软键盘
                imm.hideSoftInputFromWindow(windowToken, 0);
            }
        }

        // Checks run in a fixed order: name, password, confirmation match, question, answer. For
        // example, a blank name with mismatched passwords reports only the blank name, and the
        // user sees the next problem on the following tap.
        EditText nameEditText = getView().findViewById(R.id.edit_register_name);
        EditText pwdEditText = getView().findViewById(R.id.edit_register_password);
        EditText confirmPwdEditText = getView().findViewById(R.id.edit_confirm_password);
        EditText secureQuestionEdit = getView().findViewById(R.id.edit_secure_question);
        EditText secureAnswerEdit = getView().findViewById(R.id.edit_secure_answer);

        String nameStr = nameEditText.getText().toString();
        String pwdStr = pwdEditText.getText().toString();
        String confirmPwdStr = confirmPwdEditText.getText().toString();
        String secureQuestionStr = secureQuestionEdit.getText().toString();
        String secureAnswerStr = secureAnswerEdit.getText().toString();

        // 检测错误信息
        if(StringsKt.isBlank(nameStr)) {
            new AlertDialog.Builder(getContext())
                    .setMessage("\u7528\u6236\u540d\u4e0d\u80fd\u7232\u7a7a")
                    .setNeutralButton(android.R.string.ok, null)
                    .show();
            return;
        }

        if(StringsKt.isBlank(pwdStr)) {
            new AlertDialog.Builder(getContext())
                    .setMessage("\u5bc6\u78bc\u4e0d\u80fd\u7232\u7a7a")
                    .setNeutralButton(android.R.string.ok, null)
                    .show();
            return;
        }

        // Exact, case-sensitive comparison with no trimming, so "abc" and "abc " differ; a blank
        // password was already rejected above.
        if(!pwdStr.equals(confirmPwdStr)) {
            new AlertDialog.Builder(getContext())
                    .setMessage("\u5169\u6b21\u8f38\u5165\u5bc6\u78bc\u4e0d\u4e00\u81f4")
                    .setNeutralButton(android.R.string.ok, null)
                    .show();
            return;
        }

        if(StringsKt.isBlank(secureQuestionStr)) {
            new AlertDialog.Builder(getContext())
                    .setMessage("\u5b89\u5168\u554f\u984c\u4e0d\u80fd\u7232\u7a7a")
                    .setNeutralButton(android.R.string.ok, null)
                    .show();
            return;
        }

        if(StringsKt.isBlank(secureAnswerStr)) {
            new AlertDialog.Builder(getContext())
                    .setMessage("\u5b89\u5168\u554f\u984c\u4e0d\u80fd\u7232\u7a7a")
                    .setNeutralButton(android.R.string.ok, null)
                    .show();
            return;
        }

        // Both password and confirmation are passed on, equal at this point; the target URL is
        // held by AccountSdk, which handles the response.
        AccountSdk.registerAccount(AccountSdk.registerUrl, nameStr, pwdStr, confirmPwdStr, secureQuestionStr, secureAnswerStr);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_register, container, false);

        // The dialog cannot be dismissed by back press or outside taps; leaving goes through the
        // back-to-login button.
        setCancelable(false);

        // 返回登録界面
        root.findViewById(R.id.btn_back_to_login).setOnClickListener(view -> {
            // Returns to login through the host activity, which replaces this dialog with the
            // login one.
            TransparencyActivity.getActivity().showLoginDialog();
        });

        // 注册按钮
        root.findViewById(R.id.btn_register).setOnClickListener(view -> {
            onRegisterClick(view);
        });

        return root;
    }
}
