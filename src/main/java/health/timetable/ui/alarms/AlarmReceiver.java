/*
 * Turns alarm broadcasts into user-visible alerts. An alert broadcast carries the alarm as raw
 * parcel bytes. Those bytes are rebuilt into an Alarm, which is handed to the AlarmKlaxon service
 * and to an alert activity. A timed-out broadcast instead reposts a notification for the alarm.
 */
package health.timetable.ui.alarms;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;

import health.timetable.MainActivity;
import health.timetable.R;
import health.timetable.core.MyLog;

public class AlarmReceiver extends BroadcastReceiver {
	public static final String TAG = "AlarmReceiver";

	private final static int STALE_WINDOW = 30 * 60 * 1000;
	@Override
	public void onReceive(Context context, Intent intent) {
		// Only the ALARM_ALERT action goes past this chain. A killed alarm reposts its
		// notification, while "cancel_snooze" and unknown actions return without doing anything.
		if ("alarm_killed".equals(intent.getAction())) {
			// The alarm has timed-out, update the notification
			updateNotification(context, (Alarm)intent.getParcelableExtra("intent.extra.alarm"),
					intent.getIntExtra("alarm_killed_timeout", -1));
			return;
		} else if ("cancel_snooze".equals(intent.getAction())) {
			return;
		} else if (!"health.timetable.server.ALARM_ALERT".equals(intent.getAction())) {
			// Unknown intent, bail.
			return;
		}

		Alarm alarm = null;
		// Rebuild the alarm from the raw parcel bytes carried in the intent.
		final byte[] data = intent.getByteArrayExtra("intent.extra.alarm_raw");
		if (data != null) {
			Parcel in = Parcel.obtain();
			try {
				in.unmarshall(data, 0, data.length);
				// unmarshall leaves the read position at the end of the data, so it must be
				// rewound before CREATOR reads the fields.
				in.setDataPosition(0);
				alarm = Alarm.CREATOR.createFromParcel(in);
			} catch (RuntimeException e) {
				alarm = null;
			} finally {
				// Recycling in finally returns the Parcel to the pool whether or not parsing
				// succeeded.
				in.recycle();
			}
		}

		if (alarm == null) {
			MyLog.d(TAG, "task Failed to parse the alarm from the intent");
			return;
		}


		Class alarmAlertClass = AlarmAlert.class;
		KeyguardManager km = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
		// On a locked screen the full-screen alert activity is used instead of the default
		// AlarmAlert.
		if(km.inKeyguardRestrictedInputMode()){
			alarmAlertClass = AlarmAlertFullScreen.class;
			MyLog.d(TAG, "task 锁屏状态 开启闹钟的声音和震动服务");
		}

		MyLog.d(TAG,"task 准备开启闹钟的声音和震动服务..");
		Intent alarmKlaxon = new Intent(context, AlarmKlaxon.class);
		alarmKlaxon.putExtra("intent.extra.alarm", alarm);
		context.startService(alarmKlaxon);
		MyLog.d(TAG, "task 开启AlarmKlaxon服务成功");

		Intent in = new Intent(context, alarmAlertClass);
		in.putExtra("intent.extra.alarm", alarm);
		in.putExtra("screen_off", true);
		// NEW_TASK is required to start an activity from a receiver context; REORDER_TO_FRONT
		// brings an existing instance forward instead of stacking another.
		in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

		MyLog.d(TAG, "Task 弹出闹钟窗口..");
		context.startActivity(in);

	}

	private NotificationManager getNotificationManager(Context context) {
		return (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Uses alarm.id as both the PendingIntent request code and the notification id, so each alarm
	 * keeps its own tap target. Cancelling before notifying replaces any earlier notification for
	 * the same alarm.
	 */
	private void updateNotification(Context context, Alarm alarm, int minutes) {
		NotificationManager nm = getNotificationManager(context);

		String label = null;
		if (alarm == null) {
			MyLog.v(TAG, "Cannot update notification for killer callback");
			return;
		}


		Intent inBed= new Intent(context, MainActivity.class);
		inBed.putExtra("alarm_id", alarm.id);

		PendingIntent pendingIntent = PendingIntent.getActivity(context, alarm.id
				, inBed, 0);

		label = alarm.getLabelOrDefault(context);

		Notification n = new Notification(R.drawable.health_tab_02, label, alarm.time);
		n.contentIntent = pendingIntent;
		n.flags |= Notification.FLAG_AUTO_CANCEL;
		nm.cancel(alarm.id);
		nm.notify(alarm.id, n);
	}

	/**
	 * Same as updateNotification, but it also attaches a bundled sound resource to the
	 * notification.
	 */
	private void updateNotificationTixing(Context context, Alarm alarm, int minutes) {
		NotificationManager nm = getNotificationManager(context);

		String label = null;
		if (alarm == null) {
			MyLog.v(TAG, "Cannot update notification for killer callback");
			return;
		}


		Intent inBed= new Intent(context, MainActivity.class);
		inBed.putExtra("alarm_id", alarm.id);

		PendingIntent pendingIntent = PendingIntent.getActivity(context, alarm.id
				, inBed, 0);

		label = alarm.getLabelOrDefault(context);

		Notification n = new Notification(R.drawable.health_tab_02, label, alarm.time);
		n.contentIntent = pendingIntent;
		n.flags |= Notification.FLAG_AUTO_CANCEL;
		n.sound = Uri.parse("android.resource://health.timetable/2131755010");
		nm.cancel(alarm.id);
		nm.notify(alarm.id, n);
	}
}
