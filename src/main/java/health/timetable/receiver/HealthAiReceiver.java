/*
 * Receives broadcasts that add, edit or delete timetable tasks in a local SQLite database, pass
 * market share, collect and like requests to HealthAiService, show a toast message, or fire a
 * task's reminders when its clock broadcast arrives. onReceive picks a branch by comparing the
 * intent action with MyConstant values. The add and delete branches write to the database, ask
 * MyApplication to reload tasks through initTask, then broadcast ACTION_TASK_CHANGE so listeners
 * can refresh. The clock branch rebuilds a Task from marshalled Parcel bytes and reads bits of its
 * notice mode to post a notification, send an Alarm to the package's alert receiver, or show a
 * toast. saveTask and deleteTask each open and close their own helper on the same database file.
 */
package health.timetable.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import health.timetable.MainActivity;
import health.timetable.MyApplication;
import health.timetable.R;
import health.timetable.core.HomeSQLiteOpenHelper;
import health.timetable.core.MyConstant;
import health.timetable.core.MyLog;
import health.timetable.core.Task;
import health.timetable.service.HealthAiService;
import health.timetable.ui.alarms.Alarm;

import java.io.File;

/*
广播：
    新增：
    adb shell am broadcast -a health.timetable.HealthAiReceiver.addTask --es tab_title "测试添加广播" --es tab_explain "adb测试添加广播" --es tab_starttime "08:00:00" --es tab_enddate "2020-01-01" --es tab_endtime "08:00:00" --ei tab_classfication 2 --ei tab_cycle 2 --es tab_startdate "2019-12-23" --ei tab_noticemode 8

    删除：
    adb shell am broadcast -a health.timetable.HealthAiReceiver.deleteTask --ei _id 5

    集市分享：
    adb shell am broadcast -a health.timetable.HealthAiReceiver.shareTask --es tab_title "早睡" --es tab_explain "晚上11点前睡觉" --es tab_startdate "2019-12-23" --es tab_starttime "23:00:00" --ei tab_cycle 1

    集市收藏：
    adb shell am broadcast -a health.timetable.HealthAiReceiver.collectTask --es _id 5

    点赞：
    adb shell am broadcast -a health.timetable.HealthAiReceiver.zanTask --es _id 5

    弹 Toast
    adb shell am broadcast -a health.timetable.HealthAiReceiver.message --es message "我是TOAST"
 */
public class HealthAiReceiver extends BroadcastReceiver {
    private final String TAG = "HealthAiReceiver";
    /**
     * Set again from the application context in the add and delete branches before each use, so no
     * value carries over between broadcasts.
     */
    private MyApplication myApplication;

    @Override
    public void onReceive(Context context, Intent intent) {
        MyLog.d(TAG, "Task MyBroadcastReceiver接收广播,context:" + context);
        // Order matters here: saveTask writes synchronously before initTask reloads, so the reload
        // sees the new or edited row, and the change broadcast goes out last.
        if (MyConstant.ACTION_ADDTASK.equals(intent.getAction())) { //新增
            saveTask(context, intent);
            myApplication = (MyApplication) context.getApplicationContext();
            myApplication.initTask(context, true);
            Intent intentB = new Intent(MyConstant.ACTION_TASK_CHANGE);
            context.sendBroadcast(intentB);

        } else if (MyConstant.ACTION_DELETE.equals(intent.getAction())) {//删除
            // An absent extra yields 0, and the returned delete count alone decides which toast
            // appears.
            int id = intent.getIntExtra(HomeSQLiteOpenHelper.contacts_id, 0);
            int delete = deleteTask(context, id);
            if (delete > 0) {
                Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
            }
            // The reload and change broadcast run whether or not a row was removed.
            myApplication = (MyApplication) context.getApplicationContext();
            myApplication.initTask(context, true);
            Intent intentB = new Intent(MyConstant.ACTION_TASK_CHANGE);
            context.sendBroadcast(intentB);

        } else if (MyConstant.ACTION_SHARE.equals(intent.getAction())) { //集市分享
            HealthAiService.startActionShareTask(context, intent);

        } else if (MyConstant.ACTION_COLLECT.equals(intent.getAction())) { //集市收藏
            // Collect and like read the id as a string extra, while delete reads an int, so an id
            // sent as an int extra comes back null here.
            String id = intent.getStringExtra(HomeSQLiteOpenHelper.contacts_id);
            HealthAiService.startActionCollectTask(context, id);

        } else if (MyConstant.ACTION_ZAN.equals(intent.getAction())) { //点赞
            String id = intent.getStringExtra(HomeSQLiteOpenHelper.contacts_id);
            HealthAiService.startActionZanTask(context, id);

        } else if (MyConstant.ACTION_MESSAGE.equals(intent.getAction())) { //Toast
            Toast.makeText(context, intent.getStringExtra("message"), Toast.LENGTH_SHORT).show();
        } else if (MyConstant.ACTION_OPENCLOCK.equals(intent.getAction())) { //打开闹钟
            MyLog.d(TAG, "Task 广播类型：alarmManager");
            Task task = null;
            // The extra holds raw Parcel bytes. unmarshall copies them into a pooled parcel, and
            // setDataPosition(0) rewinds it so createFromParcel reads from the first byte rather
            // than the end. recycle then returns the parcel to the pool.
            byte[] alarmRaw = intent.getByteArrayExtra("intent.extra.alarm_raw");
            if (alarmRaw != null) {
                Parcel in = Parcel.obtain();
                in.unmarshall(alarmRaw, 0, alarmRaw.length);
                in.setDataPosition(0);
                task = Task.CREATOR.createFromParcel(in);
                in.recycle();
            }
            // With no alarm bytes there is no task, so no reminder of any kind is shown.
            if (task == null) {
                return;
            }
            // noticemode is a bit mask checked bit by bit. For example, 11 (1+2+8) triggers the
            // notification, the alarm and the toast, while the adb example's 8 shows only the
            // toast.
            int noticemode = task.getnoticemode();
            if ((noticemode & 1) == 1) {//通知栏
                MyLog.d(TAG, "Task 通知方式：通知栏开启");
                NotificationTask(context, task);
            }
            if ((noticemode & 2) == 2) {//闹钟
                // Above Q, the alarm bit also posts the notification. With mode 3 that means
                // notify is called twice with the same task id, and the second call replaces the
                // first.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q){
                    NotificationTask(context, task);
                }

                MyLog.d(TAG, "Task 通知方式：闹钟");
                Alarm alarm = new Alarm();
                alarm.id = task.getId();
                // Both id fields carry the task's id.
                alarm.taskid = alarm.id;
                alarm.label = task.gettitle();
                // Start time is read as "HH:mm:ss". For example, "08:00:00" splits into "08",
                // "00", "00", giving hour 8 and minutes 0. A value with no colon or non-digit
                // parts throws here.
                String[] hourAndMin = task.getstarttime().split(":");
                alarm.hour = Integer.valueOf(hourAndMin[0]);
                alarm.minutes = Integer.valueOf(hourAndMin[1]);
                AlarmClock(context, alarm);
            }
            if ((noticemode & 8) == 8) {//Toast
                ToastTask(context, task);
                MyLog.d(TAG, "Task 通知方式：Toast");
            }
        }

    }

    private void saveTask(Context context, Intent intent) {
        // The database lives in the app's files directory, so the helper receives an absolute path
        // built from getFilesDir and DBNAME.
        String path = context.getFilesDir().getPath() + File.separator + HomeSQLiteOpenHelper.DBNAME;
        SQLiteOpenHelper dbHelper = new HomeSQLiteOpenHelper(context, path, null, 2);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(HomeSQLiteOpenHelper.contacts_title, intent.getStringExtra(HomeSQLiteOpenHelper.contacts_title));
        values.put(HomeSQLiteOpenHelper.contacts_explain, intent.getStringExtra(HomeSQLiteOpenHelper.contacts_explain));
        values.put(HomeSQLiteOpenHelper.contacts_startdate, intent.getStringExtra(HomeSQLiteOpenHelper.contacts_startdate));
        values.put(HomeSQLiteOpenHelper.contacts_starttime, intent.getStringExtra(HomeSQLiteOpenHelper.contacts_starttime));
        values.put(HomeSQLiteOpenHelper.contacts_enddate, intent.getStringExtra(HomeSQLiteOpenHelper.contacts_enddate));
        values.put(HomeSQLiteOpenHelper.contacts_endtime, intent.getStringExtra(HomeSQLiteOpenHelper.contacts_endtime));
        // Absent int extras become 0, and absent string extras put null, which is stored as SQL
        // NULL.
        values.put(HomeSQLiteOpenHelper.contacts_cycle, intent.getIntExtra(HomeSQLiteOpenHelper.contacts_cycle, 0));
        values.put(HomeSQLiteOpenHelper.contacts_inweek, intent.getIntExtra(HomeSQLiteOpenHelper.contacts_inweek, 0));
        values.put(HomeSQLiteOpenHelper.contacts_noticemode, intent.getIntExtra(HomeSQLiteOpenHelper.contacts_noticemode, 0));
        values.put(HomeSQLiteOpenHelper.contacts_ringtone, intent.getStringExtra(HomeSQLiteOpenHelper.contacts_ringtone));
        values.put(HomeSQLiteOpenHelper.contacts_video, intent.getStringExtra(HomeSQLiteOpenHelper.contacts_video));
        values.put(HomeSQLiteOpenHelper.contacts_background, intent.getStringExtra(HomeSQLiteOpenHelper.contacts_background));
        values.put(HomeSQLiteOpenHelper.contacts_classfication, intent.getIntExtra(HomeSQLiteOpenHelper.contacts_classfication, 0));
        values.put(HomeSQLiteOpenHelper.contacts_createtime, intent.getStringExtra(HomeSQLiteOpenHelper.contacts_createtime));
        values.put(HomeSQLiteOpenHelper.contacts_modifytime, intent.getStringExtra(HomeSQLiteOpenHelper.contacts_modifytime));
        // A positive id makes this call update that row. A zero or absent id inserts a new row, so
        // the add action also serves as an edit.
        int taskId = intent.getIntExtra(HomeSQLiteOpenHelper.contacts_id, 0);
        if (taskId > 0) {
            db.update(HomeSQLiteOpenHelper.TABLE_CONTACTS, values, HomeSQLiteOpenHelper.contacts_id + "=?", new String[]{String.valueOf(taskId)});
            MyLog.d(TAG, "task MyBroadcastReceiver修改成功，ID:" + taskId + ". title:" + intent.getStringExtra(HomeSQLiteOpenHelper.contacts_title));
            Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
        } else {
            MyLog.d(TAG, "task MyBroadcastReceiver添加数据库");
            // insert returns the new row id, or -1 on error, which is why success is tested with
            // id > 0.
            long id = db.insert(HomeSQLiteOpenHelper.TABLE_CONTACTS, null, values);
            if (id > 0) {
                MyLog.d(TAG, "task MyBroadcastReceiver添加成功");
                Toast.makeText(context, "添加成功", Toast.LENGTH_SHORT).show();
            } else {
                MyLog.d(TAG, "task MyBroadcastReceiver添加失败");
                Toast.makeText(context, "添加失败", Toast.LENGTH_SHORT).show();
            }
        }
        // Closing the helper closes the writable database opened above.
        dbHelper.close();
    }

    private int deleteTask(Context context, int id) {
        String path = context.getFilesDir().getPath() + File.separator + HomeSQLiteOpenHelper.DBNAME;
        SQLiteOpenHelper dbHelper = new HomeSQLiteOpenHelper(context, path, null, 2);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The id is embedded in the where clause as a quoted literal. For example, id 5 gives the
        // condition id column = '5'. The returned value is the number of rows removed.
        int delete = db.delete(HomeSQLiteOpenHelper.TABLE_CONTACTS, HomeSQLiteOpenHelper.contacts_id + "='" + id + "'", null);
        dbHelper.close();
        MyLog.d("testR", "MyBroadcastReceiver删除成功，id：" + id);
        return delete;
    }

    /**
     * The title joins the task title with the first five characters of its start time, so "Run" at
     * "07:30:00" shows "Run07:30". A start time shorter than five characters throws.
     */
    private void NotificationTask(Context context, Task task) {
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 0);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Appending the task id gives every task its own channel id, and notify also uses the task
        // id, so a later reminder for the same task replaces the earlier notification.
        String CHANNEL_ONE_ID = Task.TASKID + task.getId();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 用户可以看到的通知渠道的名字.
            CharSequence name = "healthtime";
            // 这里注意优先级的设置了, 另外通知渠道在创建出来之后: 名字和描述是可以改变的, 重要性是不可以改变
            int importance = NotificationManager.IMPORTANCE_LOW;
            // Channels are required from O on. Creating a channel whose id already exists does not
            // change its importance.
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ONE_ID, name, importance);
            notificationManager.createNotificationChannel(mChannel);

            // Tapping the notification opens MainActivity through the pending intent, and auto
            // cancel then removes it.
            Notification notification = new Notification.Builder(context, CHANNEL_ONE_ID)
                    .setCategory(Notification.CATEGORY_MESSAGE)
                    .setSmallIcon(R.drawable.health_tab_02)
                    .setContentTitle(task.gettitle() + task.getstarttime().substring(0, 5))
                    .setContentText(task.getexplain())
                    .setContentIntent(pendingIntent)//点击跳转

                    .setSound(Uri.parse("android.resource://health.timetable/2131755010"))
                    .setAutoCancel(true)
                    .build();

            //发送通知
            notificationManager.notify(task.getId(), notification);

        } else {
            // Before O there is no channel, and this builder sets neither a sound nor auto cancel,
            // so the notification stays until it is cleared.
            Notification notification = new NotificationCompat.Builder(context)
                    .setContentTitle(task.gettitle() + task.getstarttime().substring(0, 5))
                    .setContentText(task.getexplain())
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(R.drawable.health_tab_02)
                    .build();
            //发送通知
            notificationManager.notify(task.getId(), notification);
        }
    }

    /**
     * Shows only the task title.
     */
    private void ToastTask(Context context, Task task) {
        Toast.makeText(context, task.gettitle(), Toast.LENGTH_SHORT).show();
    }


    /**
     * Serializes the alarm into Parcel bytes under the same extra key the clock branch reads.
     * setPackage limits delivery of the ALARM_ALERT broadcast to receivers inside this app.
     */
    private void AlarmClock(Context context, Alarm alarm) {
        Intent alarmIntent = new Intent("health.timetable.server.ALARM_ALERT");
        Parcel out = Parcel.obtain();
        alarm.writeToParcel(out, 0);
        out.setDataPosition(0);
        alarmIntent.putExtra("intent.extra.alarm_raw", out.marshall());
        out.recycle();
        alarmIntent.setPackage(context.getPackageName());
        context.sendBroadcast(alarmIntent);
    }

}
