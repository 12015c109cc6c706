/*
 * Hosts the login and register dialog fragments on an otherwise empty activity. It publishes
 * itself in the static pActivity from onCreate until onDestroy, so AccountSdk can show dialogs
 * over it and finish it after login. Only one dialog shows at a time, because each show method
 * first dismisses both.
 */
package org.cocos2dx.lua.account;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.cocos2dx.lua.account.dialog.LoginDialog;
import org.cocos2dx.lua.account.dialog.RegisterDialog;

/**
 * 透明activity 主要作用是用来显示登录窗口 登录成功后调用finish 直接回到游戏界面.
 */
public class TransparencyActivity extends Activity {
    /**
     * Null when no instance is alive; AccountSdk checks it before showing dialogs on this
     * activity.
     */
    public static TransparencyActivity pActivity = null;
    private LoginDialog pLoginDialog = null;
    private RegisterDialog pRegisterDialog = null;

    /**
     * Dismisses with state loss allowed so it also works after onSaveInstanceState; nulling the
     * fields makes the next show build a fresh fragment.
     */
    private void clearDlg() {
        if (pLoginDialog != null) {
            pLoginDialog.dismissAllowingStateLoss();
            pLoginDialog = null;
        }
        if (pRegisterDialog != null) {
            pRegisterDialog.dismissAllowingStateLoss();
            pRegisterDialog = null;
        }
    }

    public static TransparencyActivity getActivity() {
        return pActivity;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Published before showing the dialog, since showLoginDialog builds its transaction
        // through pActivity.
        pActivity = this;

        this.showLoginDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pActivity = null;
        Log.d("DEV", "销毁TransparencyActivity实例");
    }

    /**
     * Used after account deletion; does nothing while only the register dialog is showing.
     */
    public void refreshLoginDialogUserName(String username, String password) {
        if (pLoginDialog != null) {
            pLoginDialog.refreshUserName(username, password);
        }
    }

    public void showLoginDialog() {
        this.clearDlg();

        if(pLoginDialog == null){
            pLoginDialog = new LoginDialog();
        }

        // The fragment is added under a fixed tag and committed allowing state loss, so a show can
        // follow a late callback without throwing.
        FragmentTransaction ft = pActivity.getFragmentManager().beginTransaction();
        ft.add(pLoginDialog, "LoginDialog");
        ft.show(pLoginDialog);
        ft.commitAllowingStateLoss();
    }

    public void showRegisterDialog() {
        this.clearDlg();

        if(pRegisterDialog == null){
            pRegisterDialog = new RegisterDialog();
        }

        FragmentTransaction ft = pActivity.getFragmentManager().beginTransaction();
        ft.add(pRegisterDialog, "RegisterDialog");
        ft.show(pRegisterDialog);
        ft.commitAllowingStateLoss();
    }

}
