/*
 * Robolectric tests for local notifications that the Lua side schedules through BaseSdk.addNoticfy
 * and Cocos2dxAlarmManager.alarmNotify. Scheduling is checked on the shadow AlarmManager. fire()
 * then sends the alarm's PendingIntent, and the result is checked on the shadow
 * NotificationManager: title, text, channel and the activity the notification opens. The tests
 * cover one-shot and repeating alarms, replacement by id, cancellation, and inputs that must show
 * nothing.
 */
package org.cocos2dx.lua.notice;

import static org.cocos2dx.lua.TestGame.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.TestGame;
import org.cocos2dx.lua.base.BaseSdk;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    /**
     * The same class name is passed as the target activity and expected back in each
     * notification's content intent.
     */
    private static final String GAME = "org.cocos2dx.lua.AppActivity";

    private AppActivity game;
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager notifications;

    @Before
    public void startGame() {
        game = TestGame.start();
        alarms = shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
        notifications = shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private void fire() throws Exception {
        // getNextScheduledAlarm removes the alarm it returns, unlike peekNextScheduledAlarm, so
        // fire consumes it; the idle lets the receiver post the notification.
        alarms.getNextScheduledAlarm().operation.send();
        idle();
    }

    @Test
    public void alarmShowsNotificationThatOpensTheGame() throws Exception {
        long now = System.currentTimeMillis();
        // The delay is 60 seconds with repeat interval 0, on channel "mine", which gets the
        // display name "挖礦通知".
        BaseSdk.addNoticfy(7, GAME, "礦石已就緒", "新消息", "回來收礦吧", 60, 0, "mine", "挖礦通知");

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.type);
        // The delay is turned into milliseconds from now: 60 s gives about now + 60 000, with 5 s
        // allowed for test run time.
        assertTrue(Math.abs(alarm.triggerAtTime - now - 60_000) < 5_000);
        assertEquals(0, alarm.interval);
        fire();

        Notification shown = notifications.getNotification(7);
        assertEquals("礦石已就緒", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("回來收礦吧", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("mine", shown.getChannelId());
        assertEquals("挖礦通知", ((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel("mine").getName());
        assertEquals(GAME, shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        // without a className the notice opens the game too
        Cocos2dxAlarmManager.alarmNotify(game, "{\"id\":8,\"title\":\"t\",\"content\":\"c\"}");
        fire();
        assertEquals(GAME, shadowOf(notifications.getNotification(8).contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void repeatingAlarmReplacedBySameIdAndCancelRemovesAll() throws Exception {
        BaseSdk.addNoticfy(3, GAME, "a", "a", "a", 10, 0, "mine", "挖礦通知");
        // The second call with id 3 replaces the first, leaving one alarm; its repeat of 3600 s
        // becomes an interval of 3 600 000 ms.
        BaseSdk.addNoticfy(3, GAME, "b", "b", "b", 30, 3600, "mine", "挖礦通知");
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(3_600_000, alarms.peekNextScheduledAlarm().interval);
        // The alarm is peeked rather than fired so the repeating alarm stays scheduled and
        // cancelNotify has something to remove.
        alarms.peekNextScheduledAlarm().operation.send();
        idle();
        assertEquals("b", notifications.getNotification(3).extras.getString(Notification.EXTRA_TITLE));

        // Cancelling id 3 removes both the shown notification and the scheduled alarm.
        BaseSdk.cancelNotify(3, 3600);

        assertNull(notifications.getNotification(3));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void badJsonOrUnknownClassShowsNothing() throws Exception {
        // Unparseable JSON schedules no alarm at all.
        Cocos2dxAlarmManager.alarmNotify(game, "{not json");
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        // An unknown activity class still schedules an alarm, but firing it posts no notification.
        BaseSdk.addNoticfy(5, "org.cocos2dx.lua.NoSuchActivity", "t", "t", "c", 0, 0, "mine", "挖礦通知");
        fire();
        assertEquals(0, notifications.size());
    }
}
