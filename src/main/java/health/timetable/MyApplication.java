/*
 * On process start, reads every row of the timetable table ordered by id and turns each into a
 * Task. Each task goes through Task.initTask2021 and then AsyncTaskLoader.loadTask. When
 * returnsign is true, the load callback schedules an alarm for tasks whose getDays() is 0 and
 * whose notice mode is positive. The cursor and loader are then wrapped in a SortCursor held on
 * the application for other components through the getters. Two telAlarmManger overloads send a
 * broadcast to HealthAiReceiver with ACTION_OPENCLOCK, one carrying the task as Parcel bytes and
 * the other as separate extras. Both key the PendingIntent by task id plus Task.CLOCK_BASE, so a
 * later call for the same id replaces or cancels the earlier alarm.
 */
package health.timetable;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Parcel;

import health.timetable.core.HealthTimeCenter;
import health.timetable.core.HomeSQLiteOpenHelper;
import health.timetable.core.MyConstant;
import health.timetable.core.MyLog;
import health.timetable.core.SortCursor;
import health.timetable.core.Task;
import health.timetable.receiver.HealthAiReceiver;
import health.timetable.ui.alarms.AsyncTaskLoader;

import java.io.File;

/**
 * 程序的自定义（实际）入口
 * 完成今日时间表的导入；
 * 完成今日闹钟的设置
 *
 */
public class MyApplication extends Application
{

    private final String TAG ="MyApplication";

    /**
     * Null until initTaskSortCursorAndAsyncTaskLoaderAndHealthClock has run, which onCreate
     * triggers.
     */
    public SortCursor mSortCursor;//有序的游标
    //异步任务加载器
    public AsyncTaskLoader asyncTaskLoader=new AsyncTaskLoader();

    //设置游标
    public void setSortCursor(SortCursor s)
    {
        mSortCursor = s;
    }

    //异步任务
    public void setAsyncTaskLoader(AsyncTaskLoader a)
    {
        asyncTaskLoader=a;
    }

    //获得游标
    public SortCursor  getSortCursor()
    {
        return  mSortCursor;
    }

    //获得任务
    public AsyncTaskLoader getAsyncTaskLoader()
    {
        return asyncTaskLoader;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Passing true means today's qualifying tasks get alarms at startup.
        initTask(this, true);
    }

    /**
     * 初始化时间表任务
     * @param returnsign 是否为当天的任务设置闹钟
     */
    public void initTask(Context context,boolean returnsign)
    {
            initTaskSortCursorAndAsyncTaskLoaderAndHealthClock(context,returnsign);
    }



    /**
     * 完成所有准备工作：
     * 1.读取时间表，载入任务
     * 2.为当天需提醒的任务设置闹钟
     * 3.创建有序游标
     * @param returnsign
     *          是否为当天的任务设置闹钟
     * @return 任务的数目
     */
    public int initTaskSortCursorAndAsyncTaskLoaderAndHealthClock(Context context,boolean returnsign)
    {
        //获取时间表的游标
        String path=context.getFilesDir().getPath()+ File.separator+ HomeSQLiteOpenHelper.DBNAME;
        // The database file lives in the app's private files directory, and the helper is opened
        // at schema version 2.
        SQLiteOpenHelper SQLHelper = new HomeSQLiteOpenHelper(context, path, null, 2);

        SQLiteDatabase db = SQLHelper.getWritableDatabase();
        //获得时间表的数据库游标
       Cursor cursor=db.query(HomeSQLiteOpenHelper.TABLE_CONTACTS,HomeSQLiteOpenHelper.contactProjectionforTask,null,null
               ,null,null,HomeSQLiteOpenHelper.contacts_id );


        //-------------------------------------------------------------
        MyLog.d(TAG,"task 获得数据:"+cursor.getCount()+"条");
        // Clearing first means a repeated init keeps only the tasks read from this query.
        asyncTaskLoader.getTaskCache().clear();
        // On an empty table isAfterLast is already true, so the loop body never runs and no alarms
        // are set.
        cursor.moveToFirst();//指针指向第一行数据
        while(cursor.isAfterLast()==false)
        {

            MyLog.d(TAG,cursor.getString(0)+":"+cursor.getString(1));
            Task task = new Task(cursor);
            task = Task.initTask2021(task);
            // The callback makes the scheduling decision, using no extra delay (0 ms) for each
            // task it schedules.
            asyncTaskLoader.loadTask(task, new AsyncTaskLoader.TaskCallback() {

                @Override
                public void taskLoaded(Task task) {
                    //任务设置闹钟
                    if(task.getDays()==0&&returnsign&&task.getnoticemode()>0)
                    {
                        telAlarmManger(context,task,0);
                    }
                }

            });
            cursor.moveToNext();

        }
        //关闭数据库
        SQLHelper.close();
        // The returned count is the SortCursor's row count, not the number of alarms set.
        mSortCursor =new SortCursor(cursor,asyncTaskLoader);
        return  mSortCursor .getCount();


    }

    /**
     * 新建闹钟
     * 用来新增，或者修改新的闹钟实例
     * @param task          监听到的时间的任务
     * @param milliSecond    延迟闹钟的毫秒数
     */
    public void telAlarmManger(Context context,Task task,long milliSecond)
    {
        AlarmManager alarm=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // 消息时钟跳转接收器的Intent
        Intent  intent = new Intent(context, HealthAiReceiver.class);

        //--------------------------------------------------
        intent.setAction(MyConstant.ACTION_OPENCLOCK);//添加action
        // 将任务序列化后放入广播
        Parcel out = Parcel.obtain();
        // The receiver must read these bytes back in the same order writeToParcel wrote them.
        task.writeToParcel(out, 0);
        out.setDataPosition(0);
        intent.putExtra("intent.extra.alarm_raw", out.marshall());//添加一段字节
        // Recycling is done only after marshall has copied the bytes out.
        out.recycle();
         /* 获取进程间调用的pendingIntent
           context 创建挂起意图的上下文
           id + Task.CLOCK_BASE:唯一标识挂起意图的请求代码
           intent：添加的意图包括任务
           FLAG_UPDATE_CURRENT：已存在时更新其内容
         */
        PendingIntent sender = PendingIntent.getBroadcast(context, task.getId()+ Task.CLOCK_BASE,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        long time=HealthTimeCenter.haveSecond(task.getstarttime());
         // The value is treated as seconds until the start. With milliSecond 60000 the threshold
         // is 60 s, so a task 30 s away is cancelled. With milliSecond 0 only a start already past
         // (negative) cancels. Integer division turns 1500 ms into a 1 s threshold.
         if (time<milliSecond/1000)
        {//时间不足则取消闹钟
              alarm.cancel(sender);
              MyLog.d(TAG, "Task cancel闹钟:"+task.getId());
         }
         else
           {// 向Alarm Manager发出消息
               // Example: 120 s left and milliSecond 60000 gives now + 120000 + 60000, so the
               // alarm fires 3 minutes from now, one minute after the start.
               long timesum=System.currentTimeMillis()+time*1000+milliSecond;//毫秒精度
               // setExact exists only from API 19, and older devices use set, which fires at the
               // exact time there.
               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
               {
                   alarm.setExact(AlarmManager.RTC_WAKEUP, timesum, sender);//精确响铃时间
               }
               else
                   {
                       alarm.set(AlarmManager.RTC_WAKEUP, timesum, sender);
                   }
               MyLog.d(TAG, "设置闹钟完成:taskID:"+task.getId()+" title:"+task.gettitle());
            }

    }

    /**
     * 给指定时间设置闹钟
     * @param time
     *      指定的闹钟时间
     * @param milliSecond
     *      延迟的时间（毫秒）
     */
    public void telAlarmManger(Context context,String taskID,String title,String explain,String time,int noticemode,long milliSecond)
    {


        MyLog.d(TAG,"设置提醒:taskID:"+taskID+" startTime:"+time+" title:"+title+" zoonMillis:"+milliSecond);

        AlarmManager alarm=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // 消息时钟跳转接收器的Intent
        Intent  intent = new Intent(context, HealthAiReceiver.class);



        //--------------------------------------------------
        intent.setAction(MyConstant.ACTION_OPENCLOCK);//添加action
        //-------------------------------------------------
        intent.putExtra(HomeSQLiteOpenHelper.contacts_id,taskID);
        intent.putExtra(HomeSQLiteOpenHelper.contacts_title,title);
        intent.putExtra(HomeSQLiteOpenHelper.contacts_explain,explain);
        intent.putExtra(HomeSQLiteOpenHelper.contacts_starttime,time);
        intent.putExtra(HomeSQLiteOpenHelper.contacts_noticemode,noticemode);

        // A taskID that is null or not numeric makes Integer.valueOf throw NumberFormatException
        // before any alarm is touched.
        PendingIntent sender = PendingIntent.getBroadcast(context, Integer.valueOf(taskID)+ Task.CLOCK_BASE,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        long secondsLeft=HealthTimeCenter.haveSecond(time);
         if (secondsLeft<milliSecond/1000)
        {//时间不足则取消闹钟
              alarm.cancel(sender);
              MyLog.d(TAG, "Task cancel闹钟:"+taskID);
         }
         else
        {// 向Alarm Manager发出消息
           // Same arithmetic as the Task overload: with 300 s left and milliSecond 0, it fires
           // 300000 ms from now.
           alarm.setExact(AlarmManager.RTC_WAKEUP,System.currentTimeMillis()+secondsLeft*1000+milliSecond, sender);

               MyLog.d(TAG, "设置闹钟完成:taskID:"+taskID+" title:"+title);
            }

    }



}
