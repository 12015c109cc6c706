/*
 * Robolectric tests of AppActivity's start-up and its permission prompt. One test starts with the
 * permissions already granted and checks that no dialog is shown and that each SDK init logs once.
 * The other starts without them and walks every branch of the prompt, through its buttons, the
 * permission answers and the settings screen's result. Dialogs are checked by message, along with
 * toasts and the engine pause and resume log lines. The main looper is idled after each step, so
 * posted work runs before the assertions.
 */
package org.cocos2dx.lua;

import static org.cocos2dx.lua.TestGame.PERMISSIONS;
import static org.cocos2dx.lua.TestGame.idle;
import static org.cocos2dx.lua.TestGame.logs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.ldgame.mining.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private static final int DENIED = PackageManager.PERMISSION_DENIED;
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;

    /**
     * trapExit's SecurityManager stays installed until it is cleared, so it is reset after every
     * test.
     */
    @After
    public void allowExit() {
        System.setSecurityManager(null);
    }

    @Test
    public void startWithPermissionsGrantedShowsNoDialog() {
        AppActivity activity = TestGame.start();

        assertSame(activity, AppActivity.pActivity);
        // No dialog at all was shown during this test.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(logs("Cocos2dx", "engine paused").isEmpty());
        assertEquals(1, logs("Bugly", "init").size());
        assertEquals(1, logs("Umeng", "init").size());
        // Each SDK's init is logged exactly once, under its own tag.
        assertEquals(1, logs("GroMore", "initialize").size());
    }

    @Test
    public void permissionPromptWalksEveryAnswer() {
        // Built directly, without TestGame.start granting PERMISSIONS, so the prompt appears and
        // the engine is paused.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        idle();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(1, logs("Cocos2dx", "engine paused").size());
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.text_permissions_request_message), TestGame.dialogMessage());

        // Cancel, then back to the prompt
        click(prompt, DialogInterface.BUTTON_NEGATIVE);
        AlertDialog back = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.text_permissions_request_message2), TestGame.dialogMessage());
        click(back, DialogInterface.BUTTON_POSITIVE);
        // Positive on the second dialog shows the first prompt again, as the same object.
        assertTrue(prompt.isShowing());

        // Open asks for every permission
        click(prompt, DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // Both permissions are asked for in one request, in PERMISSIONS order.
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);

        // denied: asked again
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSIONS[0], true);
        activity.onRequestPermissionsResult(request.requestCode, PERMISSIONS, new int[] {DENIED, DENIED});
        idle();
        assertTrue(prompt.isShowing());

        // denied with "never ask again": the settings dialog, whose Open starts the settings screen
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSIONS[0], false);
        activity.onRequestPermissionsResult(request.requestCode, PERMISSIONS, new int[] {DENIED, DENIED});
        idle();
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.text_permissions_request_setting), TestGame.dialogMessage());
        click(settings, DialogInterface.BUTTON_POSITIVE);
        Intent settingsIntent = shadow.peekNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settingsIntent.getAction());

        // back from settings without the permissions: the settings dialog again
        shadow.receiveResult(settingsIntent, Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(settings.isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());

        // back from settings with them: the toast, and the engine resumes and the game walks up
        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
        shadow.receiveResult(settingsIntent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(activity.getString(R.string.text_permissions_request_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, logs("Cocos2dx", "engine resumed").size());
        assertEquals(1, logs("DJN", "权限已获得").size());

        // granted: the toast, then 200 ms later the engine resumes and the game walks up
        activity.onRequestPermissionsResult(request.requestCode, PERMISSIONS, new int[] {GRANTED, GRANTED});
        assertEquals(1, logs("Cocos2dx", "engine resumed").size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(2, logs("Cocos2dx", "engine resumed").size());
        assertEquals(2, logs("DJN", "权限已获得").size());

        // Cancel, then Quit, exits
        TestGame.trapExit();
        // The prompt was dismissed earlier, so it is shown again by hand.
        prompt.show();
        click(prompt, DialogInterface.BUTTON_NEGATIVE);
        // Clicked directly, not through click(), because the exit runs on the next idle and
        // surfaces there as the SecurityException.
        back.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertThrows(SecurityException.class, TestGame::idle);
        assertTrue(activity.isFinishing());
    }

    /**
     * Each press must act on a showing dialog and dismiss it once the looper is idle.
     */
    private static void click(AlertDialog dialog, int button) {
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }
}
