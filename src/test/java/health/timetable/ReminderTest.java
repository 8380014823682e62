/*
 * Tests reminder alarms. Setup adds two daily tasks through addTask broadcasts: one starts at
 * 23:59:59, which is still ahead, and one at 00:00:00, which is already past. The tests then read
 * the scheduled alarms from ShadowAlarmManager and fire them. They check the resulting
 * notification, toast, alert activity, AlarmKlaxon service and vibrator. An alarm is matched to
 * its task by the request code of its PendingIntent.
 */
package health.timetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.pm.ActivityInfo;
import android.os.Vibrator;

import health.timetable.core.HealthTimeCenter;
import health.timetable.ui.alarms.AlarmAlert;
import health.timetable.ui.alarms.AlarmAlertFullScreen;
import health.timetable.ui.alarms.AlarmKlaxon;

import java.time.LocalTime;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    private final AppDriver driver = new AppDriver();
    /**
     * The shadow is taken from driver.app when the field is set, before setup launches anything.
     */
    private final ShadowAlarmManager alarms = shadowOf(driver.app.getSystemService(AlarmManager.class));

    @Before
    public void start() throws InterruptedException {
        driver.pref("yinsi", "true");
        driver.launch();
        if (LocalTime.now().toSecondOfDay() < 2) {
            Thread.sleep(2000); // so that 00:00:00 is past
        }
        // Both daily, so both are today's tasks; new ids 123 and 124.
        driver.step(add("喝水", "23:59:59"));
        driver.step(add("已过", "00:00:00"));
    }

    /**
     * The start time is used for both start and end. Both dates are fixed in the past, and
     * tab_cycle 1 with notice mode 11 is what setup uses for both tasks.
     */
    private static String add(String title, String start) {
        return "broadcast -a health.timetable.HealthAiReceiver.addTask --es tab_title " + title
                + " --es tab_explain 喝一杯水 --es tab_startdate 2020-01-01 --es tab_starttime " + start
                + " --es tab_enddate 2020-01-01 --es tab_endtime " + start + " --ei tab_cycle 1 --ei tab_noticemode 11";
    }

    /**
     * Scans every scheduled alarm for request code taskId + 1587657; task 123, for example, needs
     * code 1587780. Returns the first match, or null when that task has no alarm.
     */
    private ShadowAlarmManager.ScheduledAlarm alarmFor(int taskId) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getRequestCode() == taskId + 1587657) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void startSetsExactAlarmsForTodaysTasksStillAhead() {
        // The seeded tasks with a notice mode, set by MyApplication.onCreate.
        assertEquals(HealthTimeCenter.haveSecond("07:20:00") >= 0, alarmFor(106) != null);
        assertEquals(HealthTimeCenter.haveSecond("22:00:00") >= 0, alarmFor(121) != null);
        ShadowAlarmManager.ScheduledAlarm ahead = alarmFor(123);
        assertNotNull(ahead);
        // RTC_WAKEUP with a zero window length is what marks the alarm as exact rather than
        // inexact.
        assertEquals(AlarmManager.RTC_WAKEUP, ahead.type);
        assertEquals(0, ahead.getWindowLengthMs());
        // Task 124 starts at 00:00:00, which setup made sure is past, so it must have no alarm.
        assertNull(alarmFor(124));
    }

    @Test
    public void alarmNotifiesToastsAndRingsUntilClosed() {
        // fireAlarm sends the alarm's PendingIntent, and settle lets the resulting work run.
        alarms.fireAlarm(alarmFor(123));
        driver.settle();
        // The notification id equals the task id, 123.
        Notification n = shadowOf(driver.app.getSystemService(NotificationManager.class)).getNotification(123);
        // The title is the task title followed by the start time as HH:mm; the seconds of 23:59:59
        // are dropped.
        assertEquals("喝水23:59", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("喝一杯水", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("喝水", driver.lastToast());
        assertTrue(driver.top().getClass() == AlarmAlert.class);
        assertTrue(driver.screen().contains("23:59\n喝水\n关闭\n"));
        assertNotNull(driver.service(AlarmKlaxon.class));
        assertTrue(shadowOf(driver.app.getSystemService(Vibrator.class)).isVibrating());

        // The single close button must both stop the klaxon service and stop vibration, then
        // return to MainActivity.
        driver.click("关闭");
        assertNull(driver.service(AlarmKlaxon.class));
        assertFalse(shadowOf(driver.app.getSystemService(Vibrator.class)).isVibrating());
        assertTrue(driver.top() instanceof MainActivity);
    }

    @Test
    public void lockedScreenGetsTheFullScreenAlert() throws Exception {
        // With the screen locked, the same alarm must open the full-screen alert instead of
        // AlarmAlert.
        driver.lock();
        alarms.fireAlarm(alarmFor(123));
        driver.settle();
        assertTrue(driver.top() instanceof AlarmAlertFullScreen);
        // The flag is read from the activity info the package manager reports for the running
        // alert.
        ActivityInfo info = driver.app.getPackageManager().getActivityInfo(driver.top().getComponentName(), 0);
        assertTrue((info.flags & ActivityInfo.FLAG_SHOW_WHEN_LOCKED) != 0);
    }

    @Test
    public void ringThatTimesOutStopsAndNotifies() {
        alarms.fireAlarm(alarmFor(123));
        driver.settle();
        // After the wait step the ringing must have stopped on its own. It leaves a notification
        // whose ticker text is the task title.
        driver.step("wait 10");
        assertNull(driver.service(AlarmKlaxon.class));
        Notification n = shadowOf(driver.app.getSystemService(NotificationManager.class)).getNotification(123);
        assertEquals("喝水", n.tickerText.toString());
    }
}
