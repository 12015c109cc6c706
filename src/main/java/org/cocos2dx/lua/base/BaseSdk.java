/*
 * Static helpers the game calls for platform services, most of them working through the single
 * activity AppActivity.pActivity. Local notifications are packed into JSON for
 * Cocos2dxAlarmManager. Clipboard, web links and the review flow run on the UI thread, and Lua
 * errors go to BuglySdk. isBangsScreen detects a screen cutout, first through the platform API and
 * then through manufacturer-specific checks. Share pictures are decoded from a path and written
 * again into one fixed file on external storage, falling back to a bundled icon.
 */
package org.cocos2dx.lua.base;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import com.ldgame.mining.R;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.bugly.BuglySdk;
import org.cocos2dx.lua.notice.Cocos2dxAlarmManager;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseSdk {
    // sd卡分享图片路径
    private static String sharePicPath = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator
            + "icf"
            + File.separator
            + "sharepic"
            + File.separator;

    //sd卡分享图片名称
    private static String sharePicName = "we7_share_pic.jpg";

    //设置权限
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE };

    /**
     * 功能描述: 设置提蒙消息
     * 参数为: @param id, 吐蒙标记id
     * 		  @param className 要监听的类名
     *            @param  title 提蒙标题
     *            @param ticker 滚屏文字
     *            @param content 提醒内容
     *            @param timeOffset 触发时间偏移量（秒）
     *            @param repeatTime 重复时间（秒）
     *            @param channelId 通道id
     *            @param channelName 通道名称
     * 返回值: void
     */
    public final static void addNoticfy(
            int id,
            String className, String title, String ticker,
            String content, int timeOffset, int repeatTime,
            String channelId, String channelName)
    {
        // All nine arguments are packed into one JSON string for Cocos2dxAlarmManager.alarmNotify;
        // the channel id goes under the key "channelID". A JSONException skips scheduling entirely
        // and only prints the trace.
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("className", className);
            json.put("title", title);
            json.put("ticker", ticker);
            json.put("content", content);
            json.put("timeOffset", timeOffset);
            json.put("repeatTime", repeatTime);
            json.put("channelID", channelId);
            json.put("channelName", channelName);

            Cocos2dxAlarmManager.alarmNotify(AppActivity.pActivity, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final static void cancelNotify(int id, int repeatTime) {
        // Cancels by notification id through the same alarm manager that addNoticfy schedules
        // with.
        Cocos2dxAlarmManager.cancelNotify(AppActivity.pActivity, id);
    }

    public final static void copyText(final String text) {
        // Clipboard access is posted to the UI thread, so a caller on the game thread returns
        // before the text is set.
        AppActivity.pActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager cmb = (ClipboardManager)AppActivity.pActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(text);
            }
        });
    }

    public final static void exitApplication() {
        // finish only asks the activity to close; System.exit(0) then ends the process at once.
        AppActivity.pActivity.finish();
        System.exit(0);
    }

    public static String getChannel() {
        // Fixed channel name, the same on every device.
        return "TapTap";
    }

    /**
     * Decodes the image at picPath at its native size as RGB_565 with dithering and no density
     * scaling, then saves it through saveSharePic. An unopenable path returns null; if decoding
     * yields null, saveSharePic writes the default share icon instead.
     */
    private static File getPicFile(Context context, String picPath) {
        File sharePicFile = null;
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(picPath);
            BitmapFactory.Options op = new BitmapFactory.Options();
            op.inScaled = false;
            op.inPreferredConfig = Bitmap.Config.RGB_565;
            op.inJustDecodeBounds = false;
            op.inDither = true;
            // 解码
            Bitmap bitmap = BitmapFactory.decodeStream(fileInputStream, null, op);
            sharePicFile = saveSharePic(context, bitmap);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {

            // The stream is closed whether decoding succeeded or not; close errors are only
            // printed.
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


        return sharePicFile;
    }

    /**
     * 判断华为手机是否是刘海屏
     */
    private static boolean hasNotchHw() {
        // The helper class is looked up by name through reflection; where it is absent or the call
        // fails, the exception is swallowed and the result stays false.
        boolean ret = false;
        try {
            ClassLoader cl = AppActivity.pActivity.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {
        }

        return ret;
    }

    private static boolean hasNotchOPPO() {
        // A cutout is reported only when the package manager lists this system feature.
        return AppActivity.pActivity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    private static boolean hasNotchVIVO() {

        boolean ret = false;

        try {
            Class FtFeatureCls = Class.forName("android.util.FtFeature");

            Method method = FtFeatureCls.getMethod("isFeatureSupport", int.class);

            // The constant is passed as the method's int argument; any reflective failure leaves
            // the result false.
            ret = (boolean)method.invoke(FtFeatureCls, 0x00000020);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    private static boolean hasNotchXiaoMi() {
        int result = 0;
        try {
            ClassLoader cl = AppActivity.pActivity.getClassLoader();
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            //参数类型
            Class[] typeArgs = new Class[2];
            typeArgs[0] = String.class;
            typeArgs[1] = int.class;
            Method getInt = SystemProperties.getMethod("getInt", typeArgs);
            //参数
            Object[] valueArgs = new Object[2];
            valueArgs[0] = "ro.miui.notch";
            valueArgs[1] = 0;
            // Reads an int system property with default 0; only a value of exactly 1 counts as a
            // cutout, so a missing property or any failure gives false.
            result = (int) getInt.invoke(SystemProperties, valueArgs);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        return result == 1;
    }

    public final static boolean isBangsScreen() {
        // On API 28 and later the platform cutout API answers first, and any bounding rectangle
        // means a cutout. Null insets, as before the view is attached, or a null cutout fall
        // through to the manufacturer checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets windowInsets = AppActivity.pActivity.getWindow().getDecorView().getRootWindowInsets();
            if (windowInsets != null) {
                DisplayCutout cutout = windowInsets.getDisplayCutout();
                if (cutout != null) {
                    List<Rect> rects = cutout.getBoundingRects();
                    if (rects != null && rects.size() > 0) {
                        return true;
                    }
                }
            }
        }

        String manufacturer = Build.MANUFACTURER;
        if (manufacturer.isEmpty()) {
            return false;
        }

        // The manufacturer is matched case-insensitively; any manufacturer not listed reports no
        // cutout.
        if (manufacturer.equalsIgnoreCase("HUAWEI")) {
            return hasNotchHw();
        } else if (manufacturer.equalsIgnoreCase("xiaomi")) {
            return hasNotchXiaoMi();
        } else if (manufacturer.equalsIgnoreCase("oppo")) {
            return hasNotchOPPO();
        } else if (manufacturer.equalsIgnoreCase("vivo")) {
            return hasNotchVIVO();
        } else {
            return false;
        }
    }

    // 检测是否存在sd卡
    private  static boolean isSDcardExist()
    {
        // True only when external storage is mounted read-write; MEDIA_MOUNTED_READ_ONLY counts as
        // absent.
        return Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }

    public final static void jumpWeb(final String url) {
        // Runs on the UI thread; any failure, such as no app able to view the URI, is only logged.
        AppActivity.pActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    Uri uri = Uri.parse(url);

                    Intent intent=new Intent(Intent.ACTION_VIEW, uri);

                    AppActivity.pActivity.startActivity(intent);
                } catch (Exception e) {
                    Log.d("DJN", "go[" + url + "]error");
                }
            }
        });
    }
    public final static void restartApplication() {
        // Finishes the activity, starts the launch intent with CLEAR_TOP, then kills the current
        // process so the app comes back up in a new one.
        AppActivity.pActivity.finish();
        Intent i = AppActivity.pActivity.getPackageManager()
                .getLaunchIntentForPackage(AppActivity.pActivity.getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        AppActivity.pActivity.startActivity(i);
        Process.killProcess(Process.myPid());
    }

    private static File saveSharePic(Context context, Bitmap bitmap)
    {
        try {
            // The permission request is only started; the method goes on without waiting for the
            // user's answer. Exceptions, such as a context that is not an Activity, are only
            // printed.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions((Activity)context, PERMISSIONS_STORAGE,
                        1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //判断sd卡是否存在
        if (isSDcardExist()) {
            // Creates the directory tree on first use; the mkdirs result is only logged.
            File sharePicFileDir = new File(sharePicPath);
            //判断sd卡中是否存在分享图片的目录,不存在则创建一个
            if (!sharePicFileDir.exists()) {
                Log.d("LD", "file.mkdirs():" + sharePicFileDir.mkdirs());
            }

            //创建一个文件对象，用来存储分享图片,名字为设置的图片名称
            File sharePicFile = new File(sharePicPath, sharePicName);

            //如果该分享图文件已存在则删除
            if (sharePicFile.exists()) {
                // Each save replaces the same fixed file, so only the latest picture is kept.
                sharePicFile.delete();
            }

            //将要保存的图片文件
            try (FileOutputStream outputStream = new FileOutputStream(
                        sharePicFile)) {
                Bitmap sharePic = null;
                // A null bitmap, such as one from a failed decode in getPicFile, falls back to the
                // bundled share icon.
                if (bitmap == null) {
                    sharePic = BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.shareicon);
                } else {
                    sharePic = bitmap;
                }

                // PNG is lossless and ignores the quality argument, so 90 has no effect here.
                sharePic.compress(Bitmap.CompressFormat.PNG, 90, outputStream);


                try {
                    outputStream.flush();
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure while opening or writing returns null instead of the file.
                return null;
            }
            return sharePicFile;
        }
        // Without mounted external storage no file is written and null is returned.
        return null;
    }

    // 用户评分
    public static void scoreApp() {
        Log.d("BLD", "\u5f00\u59cb\u7528\u6237\u8bc4\u5206");
        // Whatever the outcome, the game is told through AppActivity.onScoreApp(0) on the GL
        // thread; the same 0 is sent for success and failure alike.
        final OnCompleteListener<Void> callback = new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                AppActivity.pActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        AppActivity.onScoreApp(0);
                    }
                });
            }
        };
        AppActivity.pActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The review manager is created and the flow requested on the UI thread; a failed
                // request skips the review screen and calls the callback directly with null, which
                // it never reads.
                final ReviewManager reviewManager = ReviewManagerFactory.create(AppActivity.pActivity);
                Task<ReviewInfo> flow = reviewManager.requestReviewFlow();
                flow.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
                    @Override
                    public void onComplete(Task<ReviewInfo> task) {
                        if (task.isSuccessful()) {
                            ReviewInfo reviewInfo = task.getResult();
                            Task<Void> flow = reviewManager.launchReviewFlow(AppActivity.pActivity, reviewInfo);
                            flow.addOnCompleteListener(callback);
                        } else {
                            callback.onComplete(null);
                        }
                    }
                });
            }
        });
    }

    public final static void uploadLuaError(String log) {
        // Passes the Lua error text unchanged to BuglySdk.
        BuglySdk.pushLuaLog(log);
    }
}
