/*
 * Holds the game until two runtime permissions, phone state and external storage writing, are
 * granted, using a chain of modal dialogs. init stores the activity in a static field that every
 * other method relies on, so it must run first. If any permission is missing, init pauses the
 * native side on the GL thread and shows the request dialog. onRequestPermissionsResult and
 * onSettingResult take the results of the permission request and of the settings screen. Each
 * either resumes the native side and calls onWalkUp, or shows a dialog again. Each of the three
 * dialogs is built once, cached in a static field and shown again later; the quit and cancel
 * buttons of the second and third dialogs end the process.
 */
package org.cocos2dx.lua.base;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import androidx.core.content.ContextCompat;

import com.ldgame.mining.R;

import org.cocos2dx.lua.AppActivity;

public class PermissionHelper {

    // 权限请求代码
    private static int MY_PERMISSIONS_REQUEST_CODE = 9527;

    // 进入设置界面代码
    private static int MY_PERMISSIONS_SETTINGS_CODE = 9528;

    /**
     * The permissions that checkPermissionAgree checks and that the request dialog asks for in one
     * call; an entry added here becomes part of both the check and the request.
     */
    private static String[] vPermissions = new String[] {
        Manifest.permission.READ_PHONE_STATE,             // 读取手机状态权限
        Manifest.permission.WRITE_EXTERNAL_STORAGE        // 写入外部存储权限
    };

    // 对话框 [申请权限]
    private static AlertDialog pPermissionDialog;

    // 对话框 [返回权限申请]
    private static AlertDialog pBackPermissionRequestDialog;

    // 对话框 [去设置界面开启权限]
    private static AlertDialog pGoSettingDialog;

    // 主界面 Activity
    private static AppActivity pActivity;

    // 初始化
    public static void init(AppActivity _activity) {
        // Stored before the check because checkPermissionAgree and every dialog read pActivity.
        pActivity = _activity;
        // When every permission is already granted, nothing is paused or shown, so neither
        // callback is needed to start.
        if (!checkPermissionAgree()) {
            // The pause is queued onto the GL thread through runOnGLThread, while the dialog below
            // is shown on the calling thread.
            pActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    AppActivity.nativePause();
                }
            });
            // 弹出对话框，提示用户，是否同意申请权限
            showDialogTipUserAgreePermission();
        }
    }

    // 请求权限回调
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any other request code is ignored, so results of unrelated requests do not drive this
        // flow.
        if (requestCode == MY_PERMISSIONS_REQUEST_CODE) {
            // A toast is shown for each granted entry, so two grants give two toasts. The loop
            // stops at the first denied entry: with results [GRANTED, DENIED] one toast appears,
            // then the denial branch runs and returns, and the native side stays paused.
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    Log.d("DJN", "申请 [" + permission + "] 权限成功");
                    Toast.makeText(pActivity, R.string.text_permissions_request_success, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("DJN", "申请 [" + permission + "] 权限失败");
                    boolean nextIsNoLongerTip = false;
                    // On API 23 and up the framework method is used; below that, the compat
                    // helper.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        nextIsNoLongerTip = !pActivity.shouldShowRequestPermissionRationale(permission);
                    } else {
                        nextIsNoLongerTip = !ActivityCompat.shouldShowRequestPermissionRationale(pActivity, permission);
                    }
                    // A false rationale answer is taken to mean the user chose not to be asked
                    // again, so only the settings screen can grant it. Otherwise the request
                    // dialog is shown again.
                    if (nextIsNoLongerTip) {
                        /**
                         * 点击了 [不再提醒] 选项，只能到 APP 的系统设置-权限，自行打开权限
                         * 1. 弹出对话框，告诉用户，需要去系统权限界面，重新开启权限
                         */
                        Log.d("DJN", "点击了 [不再提醒] 无法申请权限，需要去设置界面开启权限");
                        showDialogTipUserGoToAppSetting();
                    } else {
                        // 没有点击 [不再提醒] 还可以申请权限
                        Log.d("DJN", "没有点击 [不再提醒] 还可以申请权限");
                        showDialogTipUserAgreePermission();
                    }
                    // Returning skips the resume block below, so the game resumes only when every
                    // entry in this result was granted.
                    return;
                }
            }
            // Reached only when no entry was denied. The Handler uses the calling thread's looper
            // and runs the resume after 200 milliseconds, queuing nativeStart on the GL thread and
            // then calling onWalkUp.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pActivity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            AppActivity.nativeStart();
                        }
                    });
                    pActivity.onWalkUp();
                }
            }, 200);
        }
    }

    // 从设置界面返回的回调
    public static void onSettingResult(int requestCode, int resultCode, Intent data){
        // The settings screen reports no per-permission result, so the permissions are checked
        // again directly.
        if (requestCode == MY_PERMISSIONS_SETTINGS_CODE) {
            if (checkPermissionAgree()) {
                Log.d("DJN", "用户在設置中开启了权限");
                // The null and isShowing guards leave alone a dialog that was never built or is
                // already closed.
                if (pGoSettingDialog != null && pGoSettingDialog.isShowing())
                    pGoSettingDialog.hide();
                Toast.makeText(pActivity, R.string.text_permissions_request_success, Toast.LENGTH_SHORT).show();
                // Resumes the native side paused in init.
                pActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        AppActivity.nativeStart();
                    }
                });
                pActivity.onWalkUp();
            } else {
                // Permissions are still missing, so the settings dialog is shown again. The user
                // loops between it and the settings screen until they grant the permissions or
                // choose cancel, which exits.
                showDialogTipUserGoToAppSetting();
            }
        }
    }

    // 跳转到权限设置界面
    private static void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package-scheme URI with the app's own package name makes the details-settings action
        // open this app's page.
        Uri uri = Uri.fromParts("package", pActivity.getPackageName(), null);
        intent.setData(uri);
        // Started for result with the settings code so that onSettingResult can recognize this
        // return.
        pActivity.startActivityForResult(intent, MY_PERMISSIONS_SETTINGS_CODE);
    }

    // 退出应用程序
    private static void exitApplication() {
        // finish closes the activity, then System.exit(0) ends the whole process.
        pActivity.finish();
        System.exit(0);
    }

    // 判断是否已经获得所有需要的权限
    private static boolean checkPermissionAgree() {
        // Returns false at the first permission not granted and true only when all are granted; an
        // empty list would give true.
        for (int i = 0; i < vPermissions.length; i++) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (pActivity.checkSelfPermission(vPermissions[i]) != PackageManager.PERMISSION_GRANTED)
                    return false;
            } else {
                if (ContextCompat.checkSelfPermission(pActivity, vPermissions[i]) != PackageManager.PERMISSION_GRANTED)
                    return false;
            }
        }
        return true;
    }

    // 显示对话框 [申请权限]
    private static void showDialogTipUserAgreePermission() {
        // Once built, the dialog is cached; later calls show it again, and do nothing while it is
        // already visible.
        if (pPermissionDialog != null) {
            if (!pPermissionDialog.isShowing()) {
                Log.d("DJN", "显示 [申请权限] 对话框");
                pPermissionDialog.show();
            }
        } else {
            Log.d("DJN", "创建 [申请权限] 对话框");
            // Non-cancelable, so the back key or a tap outside cannot close it and only its two
            // buttons leave it. Open asks for all listed permissions at once under the request
            // code; cancel moves to the confirmation dialog.
            pPermissionDialog = new AlertDialog.Builder(pActivity)
                    .setTitle(R.string.text_permissions_request_title)
                    .setMessage(R.string.text_permissions_request_message)
                    .setPositiveButton(R.string.text_permissions_open, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 点击了开启
                            Log.d("DJN", "动态请求权限");
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                pActivity.requestPermissions(vPermissions, MY_PERMISSIONS_REQUEST_CODE);
                            } else {
                                ActivityCompat.requestPermissions(pActivity, vPermissions, MY_PERMISSIONS_REQUEST_CODE);
                            }
                        }
                    })
                    .setNegativeButton(R.string.text_permissions_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 点击了取消
                            showDialogTipUserBackPermissionRequest();
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
    }

    // 显示对话框 [返回权限申请]
    private static void showDialogTipUserBackPermissionRequest() {
        // Same caching as the request dialog: built on first use, shown again only when not
        // already visible.
        if (pBackPermissionRequestDialog != null) {
            if (!pBackPermissionRequestDialog.isShowing()) {
                Log.d("DJN", "显示 [返回权限申请] 对话框");
                pBackPermissionRequestDialog.show();
            }
        } else {
            Log.d("DJN", "创建 [返回权限申请] 对话框");
            // Back returns to the request dialog and quit exits the app. It cannot be cancelled,
            // so one of the two must be chosen.
            pBackPermissionRequestDialog = new AlertDialog.Builder(pActivity)
                    .setTitle(R.string.text_permissions_request_title2)
                    .setMessage(R.string.text_permissions_request_message2)
                    .setPositiveButton(R.string.text_permissions_back, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 点击返回权限申请界面
                            showDialogTipUserAgreePermission();
                        }
                    })
                    .setNegativeButton(R.string.text_permissions_quit, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 点击退出应用程序
                            exitApplication();
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
    }

    // 显示对话框 [去设置界面开启权限]
    private static void showDialogTipUserGoToAppSetting() {
        // Same build-once caching, used both after a denial marked not to be asked again and after
        // returning from settings without the permissions.
        if (pGoSettingDialog != null) {
            if (!pGoSettingDialog.isShowing()) {
                Log.d("DJN", "显示 [去设置界面开启权限] 对话框");
                pGoSettingDialog.show();
            }
        } else {
            Log.d("DJN", "创建 [去设置界面开启权限] 对话框");
            // Open launches this app's settings page, whose return reaches onSettingResult; cancel
            // exits the app. It cannot be cancelled, so the only ways out are settings or
            // quitting.
            pGoSettingDialog = new AlertDialog.Builder(pActivity)
                    .setTitle(R.string.text_permissions_request_title)
                    .setMessage(R.string.text_permissions_request_setting)
                    .setPositiveButton(R.string.text_permissions_open, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 点击了开启
                            goToAppSetting();
                        }
                    })
                    .setNegativeButton(R.string.text_permissions_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 点击了取消(关闭应用程序)
                            exitApplication();
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
    }

}
