/*
 * Fills each home-list row from one task record, showing its title, description, category and
 * cycle icons and alarm colour. For a task due today, a chronometer counts down to the start,
 * counts up while it runs, or counts up after it ends. For a task on another day, a day-count text
 * appears instead. getView shifts the list position by headOffset before CursorAdapter moves the
 * cursor, and newView inflates the row layout. bindView turns the cursor row into a Task and
 * resolves it through the loader passed in and then through Humen.asyncTaskLoader. Tapping a row
 * calls showTaskContent, which copies the task fields into an Intent and opens ShowTaskActivity.
 */
package health.timetable.ui.home;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.SystemClock;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import health.timetable.R;
import health.timetable.core.HealthTimeCenter;
import health.timetable.core.HomeSQLiteOpenHelper;
import health.timetable.core.Humen;
import health.timetable.core.MyLog;
import health.timetable.core.Task;
import health.timetable.ui.alarms.AsyncTaskLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TaskCursorAdapter extends CursorAdapter {
    /**
     * Category icons indexed by the task's classification value; getContactIconClassfication
     * clamps any index past the end to the last entry.
     */
    private static final Integer[] allIcon2 = { R.drawable.t0, R.drawable.t1,
            R.drawable.t2, R.drawable.t3, R.drawable.t4,R.drawable.t5,R.drawable.t6,R.drawable.t7,R.drawable.t8,
            R.drawable.t9,R.drawable.t99,R.drawable.t10,R.drawable.t11,R.drawable.t12,R.drawable.t13,R.drawable.t14,
            R.drawable.dianying, R.drawable.t16,R.drawable.t17,R.drawable.t18 };
    private final String TAG = "TaskCursorAdapter";

    /**
     * Supplied by the caller and used in bindView to turn each cursor row into the Task that the
     * title, description and click listener read.
     */
    private final AsyncTaskLoader asyncTaskLoader;
    private final int index_naoLing = 2;

    /**
     * offset becomes headOffset, which getView adds to every position.
     */
    public TaskCursorAdapter(Context context, Cursor c, AsyncTaskLoader loader,int offset) {
        super(context, c);
        this.asyncTaskLoader = loader;
        this.headOffset = offset;
    }

    /**
     * headOffset plus the list position has to stay within the cursor's rows, because
     * CursorAdapter.getView throws IllegalStateException when it cannot move to the requested row.
     */
    private int headOffset = 0;  //有头条时，需要偏移的值，初始值为0
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The offset is added before the base adapter moves the cursor, so list row N binds cursor
        // row N + headOffset; with offset 1, row 0 shows the second record.
        position = headOffset + position; //有头条时，进行偏移

        return super.getView(position, convertView, parent);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, and CursorAdapter hands these views back through convertView,
        // so a bound row may still carry state from an earlier task.
        View view = inflater.inflate(R.layout.home_task_childlayout, null);
        return view;
    }

    @Override
    public void bindView(View view, final Context context, Cursor cursor) {
        // 获取布局控件
        final ImageView classfication = (ImageView) view.findViewById(R.id.classfication);
        ImageView cycle = (ImageView) view.findViewById(R.id.cycle);
        ImageView noticemode = (ImageView) view.findViewById(R.id.noticemode);
        TextView time = (TextView) view.findViewById(R.id.time);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView explain = (TextView) view.findViewById(R.id.description);
        Chronometer chronometer = (Chronometer) view.findViewById(R.id.chronometer);
        LinearLayout childm = (LinearLayout) view.findViewById(R.id.layoutchildm);
        LinearLayout child = (LinearLayout) view.findViewById(R.id.layoutchild);

        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        // Hidden on every bind so that a reused view does not keep a bar from an in-progress row;
        // only the in-progress branch shows it again.
        progressBar.setVisibility(View.GONE);  //默认不显示

        // 获取cursor的数据
        Task rowTask = new Task(cursor);
        // The callback only logs, so the Task returned here is what the title, description and
        // click listener use.
        final Task task = asyncTaskLoader.loadTask(rowTask, new AsyncTaskLoader.TaskCallback() {
            @Override
            public void taskLoaded(Task task) {
                MyLog.e("bingview",":缓存残缺 taskLoaded ...");
            }

        });

        // 设置闹醒信息
        title.setText(Html.fromHtml(task.gettitle()));  //可改变字体颜色

        // setTextKeepState replaces the text but keeps the view's existing text state such as
        // selection.
        explain.setTextKeepState(task.getexplain());

        // 点击查看闹醒内容
        childm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 查看闹醒内容
                showTaskContent(context, task);
            }
        });

        // 从缓存加载任务
        Task cachedTask = Humen.asyncTaskLoader.loadTask(task,
                new AsyncTaskLoader.TaskCallback() {
                    @Override
                    public void taskLoaded(Task task) {

                    }

                });
        // When this lookup returns null, the icons, colours, time and chronometer keep whatever
        // the reused view last showed.
        if (cachedTask !=null)
        {
            // The classification value has to be zero or more, since only the upper bound is
            // clamped before indexing the array.
            classfication.setImageResource(getContactIconClassfication(cachedTask.getclassfication()));
            cycle.setImageResource(getContactIconCycle(cachedTask.getcycle()));
            //noticemode 第2位表示闹铃
            int noticemodevalue = cachedTask.getnoticemode();
            // Bit value 2 of noticemode marks an alarm; values 2, 3, 6 show the alarm icon and
            // colour, while 0, 1, 4 do not.
            if ((noticemodevalue & 2) != 2)
            {
                title.setTextColor(context.getResources().getColor(R.color.go));
                noticemode.setVisibility(View.GONE);
            }
            else
            {
                title.setTextColor(context.getResources().getColor(R.color.naoling));
                noticemode.setVisibility(View.VISIBLE);
            }

            if (cachedTask.getIsToday())
            {  //今日任务

                // Keeps the hour and minute parts, so "08:30:00" is shown as "08:30"; the string
                // needs at least one colon.
                String[] stime = cachedTask.getstarttime().split(":");
                time.setText(stime[0]+":"+stime[1]);
                // 计算定时器时钟值
                long second2 = HealthTimeCenter.haveSecond(task.getstarttime());
                long second3 = HealthTimeCenter.haveSecond(task.getendtime());
                // The three branches cover start pending, running, and ended; when second2 is 0,
                // or second2 is negative and second3 is exactly 0, none runs and the chronometer
                // is left as it was.
                if (second2 > 0) {
                    title.setTextColor(context.getResources().getColor(R.color.weilai));  //待完成任务
                    // A base second2 seconds in the future makes elapsed time negative, e.g.
                    // second2 = 90 gives base = now + 90000 ms and 01:30 left.
                    chronometer.setBase(SystemClock.elapsedRealtime() + second2 * 1000);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {  //android7.0
                        chronometer.setCountDown(true);  //倒计时
                        chronometer.setFormat("还有:%s");
                        chronometer.start();
                    } else {
                        // 设置倒计时监听
                        chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                            @Override
                            public void onChronometerTick(Chronometer chronometer) {
                                // 计算多少时间
                                long time = chronometer.getBase() - SystemClock.elapsedRealtime();
                                if (time <= 0) return;
                                // 时间格式
                                SimpleDateFormat dateformat = new SimpleDateFormat("HH:mm:ss");
                                // Formatting in GMT keeps a duration held as a Date from being
                                // shifted by the local zone, so 90000 ms prints 00:01:30.
                                dateformat.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                                // 今日任务显示定时器
                                Date date = new Date();
                                date.setTime(time);
                                chronometer.setText("还有:" + dateformat.format(date));
                            }
                        });
                        // 启动
                        chronometer.start();
                    }
                } else if (second2 < 0 && second3 > 0) {   //任务进行中
                    title.setTextColor(context.getResources().getColor(R.color.now));  //进行中
                    // second2 is negative here, so the base lies in the past and the chronometer
                    // shows time since start, e.g. -600 gives 10:00.
                    chronometer.setBase(SystemClock.elapsedRealtime() + second2 * 1000);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {  //android7.0
                        chronometer.setCountDown(false);
                    }
                    chronometer.setFormat("进行:%s");
                    chronometer.start();

                    title.getPaint().setFlags(0);  // 取消划线
                    child.setBackgroundResource(R.drawable.task_item_layoutbg);

                    long rateint = 0;
                    try {
                       long startSecond = HealthTimeCenter.healthGetSecondOfDay(task.getstarttime());
                       long endSecond = HealthTimeCenter.healthGetSecondOfDay(task.getendtime());

                        // An end not after the start is treated as a 1200-second (20-minute) span,
                        // which also keeps totalSecond from being zero.
                        if (endSecond <= startSecond) { //结束时间不晚于开始时间
                            endSecond = startSecond + 1200;
                        }
                        long totalSecond = endSecond - startSecond;

                        // The share of the span already elapsed, e.g. start 08:00, end 09:00 gives
                        // 3600 s; with second2 = -900 the result is 900*100/3600 = 25.
                        rateint = (-second2 * 100) / totalSecond;
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    progressBar.setMax(100);
                    progressBar.setProgress((int) rateint);
                    // The bar and accent colour appear only strictly between 0 and 100; if the
                    // parse above threw, rateint stays 0 and the bar stays hidden.
                    if (0 < rateint && rateint < 100) {
                        title.setTextColor(context.getResources().getColor(R.color.colorAccent));  //任务执行中
                        progressBar.setVisibility(View.VISIBLE);
                    }


                } else if (second3 < 0) {
                    // second3 is negative, so the base is in the past and the chronometer counts
                    // up the time since the task ended.
                    chronometer.setBase(SystemClock.elapsedRealtime() + second3 * 1000);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {  //android7.0
                        chronometer.setCountDown(false);
                    }
                    chronometer.setFormat("已过:%s");
                    chronometer.start();
                }

            }
            else
            {   //未来任务
                // Rows not due today show a date from getDays in a smaller font instead of a clock
                // time.
                time.setText(HealthTimeCenter.getStartDateByDays(cachedTask.getDays()));
                time.setTextSize(12);
                String na="";
                // 设置时间
                if (cachedTask.getDays() > 0)
                {  //未来
                    child.setBackgroundResource(R.drawable.task_item_layoutbg2);
                    // Beyond a year, one day is taken off per four whole years: 800 days gives 2
                    // years and 70 days, and 1500 days gives 4 years and 40 - 1 = 39 days.
                    if (cachedTask.getDays() < 365)
                        na = "还有:" + cachedTask.getDays()+"天";
                    else
                        na ="还有:" + (cachedTask.getDays()/365)+"年 "+
                                    (cachedTask.getDays()%365-cachedTask.getDays()/365/4)+"天";

                }
                else
                {   //已过
                    // A start in the past (negative getDays) with a positive getDays2 is shown as
                    // running for that many days.
                    if (cachedTask.getDays() < 0 && cachedTask.getDays2()>0)
                    {   //周期
                        int days1 =  Math.abs(cachedTask.getDays());
                        if (days1 < 365)
                            na = "进行:" + days1+"天";
                        else
                            na ="进行:" + (days1/365)+"年 "+
                                    (days1%365-days1/365/4)+"天";
                    }
                    else
                    {   //不在周期中
                        title.getPaint().setFlags(0);
                        child.setBackgroundResource(R.drawable.task_item_layoutbg);

                        int  zhouqi=0;
                        // The span from getDays to getDays2, e.g. -10 and -3 give 7, shown as 历时7天
                        // followed by 已过3天.
                        int days1 =  Math.abs(cachedTask.getDays2()-cachedTask.getDays()); // 历时多天
                        // Exactly 365 days is not over 365, so it prints through the plain day
                        // branch as 历时365天.
                        if (days1 > 365)
                            zhouqi = days1/365;
                        if (days1 > 365)
                            na = " 历时"+zhouqi+"年"+(days1%365-Math.round(zhouqi/4))+"天,";
                        else if (days1 > 0)
                            na = " 历时"+days1+"天,";

                        // 已过多天
                        if (cachedTask.getDays2() < -365)
                            na = na+"已过"+Math.abs(cachedTask.getDays2()/365)+"年"
                                +Math.abs(cachedTask.getDays2()%365-cachedTask.getDays2()/365/4)+"天";
                        else if (cachedTask.getDays2() < 0)
                            na = na+"已过"+ Math.abs(cachedTask.getDays2())+"天";


                    }

                }
                // Future tasks use the chronometer only as a text field; it is stopped here, in
                // case a recycled row had started it, so na stays as set.
                chronometer.stop();
                // The text built in na; it stays empty when getDays and getDays2 are both zero.
                chronometer.setText(na);

            }

        }
    }

    // 查看闹醒内容
    public void showTaskContent(Context context, Task task) {

        // Each field goes in under its HomeSQLiteOpenHelper column name, so ShowTaskActivity can
        // read the task without another query.
        Intent intent = new Intent();

        intent.putExtra(HomeSQLiteOpenHelper.contacts_id, task.getId());
        intent.putExtra(HomeSQLiteOpenHelper.contacts_title, task.gettitle());
        intent.putExtra(HomeSQLiteOpenHelper.contacts_explain, task.getexplain());
        intent.putExtra(HomeSQLiteOpenHelper.contacts_startdate, task.getstartdate());
        intent.putExtra(HomeSQLiteOpenHelper.contacts_starttime, task.getstarttime());
        intent.putExtra(HomeSQLiteOpenHelper.contacts_enddate, task.getenddate());
        intent.putExtra(HomeSQLiteOpenHelper.contacts_endtime, task.getendtime());
        intent.putExtra(HomeSQLiteOpenHelper.contacts_cycle, task.getcycle());
        intent.putExtra(HomeSQLiteOpenHelper.contacts_inweek, task.getinweek());
        intent.putExtra(HomeSQLiteOpenHelper.contacts_noticemode, task.getnoticemode());
        intent.putExtra(HomeSQLiteOpenHelper.contacts_ringtone, task.getringtone());
        intent.putExtra(HomeSQLiteOpenHelper.contacts_video, task.getvideo());
        intent.putExtra(HomeSQLiteOpenHelper.contacts_background, task.getbackground());
        intent.putExtra(HomeSQLiteOpenHelper.contacts_classfication, task.getclassfication());
        intent.putExtra(HomeSQLiteOpenHelper.contacts_createtime, task.getCreatetime());
        intent.putExtra(HomeSQLiteOpenHelper.contacts_modifytime, task.getModifytime());

        // An explicit class target, so the Intent needs no action or category to resolve.
        intent.setClass(context, ShowTaskActivity.class);
        context.startActivity(intent);
    }


    /**
     * Out-of-range high indexes fall back to the last icon, e.g. 25 maps to index 19.
     */
    public int getContactIconClassfication(int index){
        if (index > allIcon2.length - 1){
            index = allIcon2.length - 1;
        }
        return allIcon2[index];
    }

    // 获取周期图标
    public int getContactIconCycle(int index){
        // Any value other than the four listed cycles gets tnian2.
        switch (index){
            case Task.cycles.once: return R.drawable.tji2;
            case Task.cycles.everyday: return R.drawable.tri2;
            case Task.cycles.weekly: return R.drawable.tzhou2;
            case Task.cycles.monthly: return R.drawable.tyue2;
            default: return R.drawable.tnian2;
        }
    }


}
