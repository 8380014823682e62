/*
 * Shows one task passed in through the launching Intent's extras, with close, edit, delete and
 * share actions. initView fills the text and icons from those extras and rebuilds a Task from the
 * cycle, week day and dates so that Task.initTask2021 can derive its day counts. Those counts
 * become a text for time still to come, time under way or time passed. For a task falling today, a
 * Chronometer ticks live against the start and end times instead. Edit forwards the same Intent to
 * the editor, while delete and share send broadcasts limited to this package; edit and delete also
 * close this screen afterwards.
 */
package health.timetable.ui.home;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import health.timetable.R;
import health.timetable.core.HealthTimeCenter;
import health.timetable.core.HomeSQLiteOpenHelper;
import health.timetable.core.MyConstant;
import health.timetable.core.MyLog;
import health.timetable.core.SPUtils;
import health.timetable.core.Task;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ShowTaskActivity extends AppCompatActivity {

    public static final String TAG = "ShowTaskActivity";

    /**
     * Category icons indexed by the classfication extra; with 20 entries,
     * getContactIconClassfication maps any value above 19 to index 19.
     */
    private static final Integer[] allIcon2 = {
            R.drawable.t0
           ,R.drawable.dianying
            ,R.drawable.t2
            ,R.drawable.t3
            ,R.drawable.t4
            ,R.drawable.t5
            ,R.drawable.t6
            ,R.drawable.t7
            ,R.drawable.t8
            ,R.drawable.t9
            ,R.drawable.t99
            ,R.drawable.t10
            ,R.drawable.t11
            ,R.drawable.t12
            ,R.drawable.t13
            ,R.drawable.t14
            ,R.drawable.t15
            ,R.drawable.t16
            ,R.drawable.t17
            ,R.drawable.t18
    };



    /**
     * The Intent is read once and captured by the button listeners, so edit, delete and share all
     * act on the extras that opened this screen; missing int extras default to 0.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_show_task);
        Button btn_oK = (Button) findViewById(R.id.button_close);
        Button btn_edit = (Button) findViewById(R.id.button1);
        Button btn_del = (Button) findViewById(R.id.button2);
        Button btn_share  = (Button) findViewById(R.id.button3);

        Intent intent = getIntent();

        MyLog.d( TAG, intent.getStringExtra(HomeSQLiteOpenHelper.contacts_title)  );
        MyLog.d( TAG, "id:"+String.valueOf( intent.getIntExtra(HomeSQLiteOpenHelper.contacts_id,0) )  );
        MyLog.d( TAG, "cycle:"+String.valueOf( intent.getIntExtra(HomeSQLiteOpenHelper.contacts_cycle,0) )  );
        MyLog.d( TAG, "contacts_startdate:"+ intent.getStringExtra(HomeSQLiteOpenHelper.contacts_startdate)  );
        initView(intent);
        btn_oK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        // The editor is started before finish(), so this screen closes while the editor stays on
        // top.
        btn_edit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                editTask(intent);

                finish();
            }
        });

        // Deletion itself is left to the broadcast's receiver, and the screen closes right after
        // sending without waiting for any result.
        btn_del.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                delTask(intent);

                finish();

            }
        });

        // 分享任务
        btn_share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SPUtils spUtils = new SPUtils();
                String userid = (String) spUtils.get(view.getContext(), "userid", "0");
                String token = (String) spUtils.get(view.getContext(), "TOKEN", "");
                // Sharing needs a stored user id other than the default "0" and a non-empty token;
                // otherwise a toast asks the user to log in and nothing is sent.
                if ( userid.equals("0") || token.equals("") )
                {
                    MyLog.d( TAG, "task:用户还未注册" );
                    Toast.makeText(view.getContext(), "用户还未登录,请登录或注册:", Toast.LENGTH_SHORT).show();
                    return;
                }

                shareTask(intent);

            }
        });
    }


    // 编辑任务（跳转到编辑提醒日活动）
    private void editTask(Intent intent)
    {
        // setClass retargets the incoming Intent itself, so every extra it carries, the id
        // included, reaches the editor unchanged.
        intent.setClass(ShowTaskActivity.this, editTaskActivity.class);
        startActivity(intent);
    }

    // 删除任务（发送删除任务广播）
    private void delTask(Intent intent)
    {

        Intent intentReceiver = new Intent(MyConstant.ACTION_DELETE);
        // Only the task id travels with the delete broadcast; an Intent without that extra sends
        // id 0.
        intentReceiver.putExtra(HomeSQLiteOpenHelper.contacts_id, intent.getIntExtra(HomeSQLiteOpenHelper.contacts_id, 0));
        intentReceiver.setPackage(this.getPackageName()); // 指定包名
        sendBroadcast(intentReceiver);
    }

    // 分享任务（发送分享任务广播）
    private void shareTask(Intent intent)
    {

        // The task's fields are copied one by one from the incoming extras; absent string extras
        // become null and absent int extras 0.
        Intent intentReceiver = new Intent(MyConstant.ACTION_SHARE);

        intentReceiver.setPackage(this.getPackageName()); // 指定包名

        intentReceiver.putExtra(HomeSQLiteOpenHelper.contacts_title, intent.getStringExtra(HomeSQLiteOpenHelper.contacts_title));//标题
        intentReceiver.putExtra(HomeSQLiteOpenHelper.contacts_explain, intent.getStringExtra(HomeSQLiteOpenHelper.contacts_explain));
        intentReceiver.putExtra(HomeSQLiteOpenHelper.contacts_startdate, intent.getStringExtra(HomeSQLiteOpenHelper.contacts_startdate));

        intentReceiver.putExtra(HomeSQLiteOpenHelper.contacts_starttime, intent.getStringExtra(HomeSQLiteOpenHelper.contacts_starttime));
        intentReceiver.putExtra(HomeSQLiteOpenHelper.contacts_enddate, intent.getStringExtra(HomeSQLiteOpenHelper.contacts_enddate));
        intentReceiver.putExtra(HomeSQLiteOpenHelper.contacts_endtime, intent.getStringExtra(HomeSQLiteOpenHelper.contacts_endtime));

        intentReceiver.putExtra(HomeSQLiteOpenHelper.contacts_cycle, intent.getIntExtra(HomeSQLiteOpenHelper.contacts_cycle, 0));
        intentReceiver.putExtra(HomeSQLiteOpenHelper.contacts_inweek, intent.getIntExtra(HomeSQLiteOpenHelper.contacts_inweek, 0));
        intentReceiver.putExtra(HomeSQLiteOpenHelper.contacts_noticemode, intent.getIntExtra(HomeSQLiteOpenHelper.contacts_noticemode, 0));
        intentReceiver.putExtra(HomeSQLiteOpenHelper.contacts_ringtone, intent.getStringExtra(HomeSQLiteOpenHelper.contacts_ringtone));
        intentReceiver.putExtra(HomeSQLiteOpenHelper.contacts_video, intent.getStringExtra(HomeSQLiteOpenHelper.contacts_video));

        intentReceiver.putExtra(HomeSQLiteOpenHelper.contacts_background, intent.getStringExtra(HomeSQLiteOpenHelper.contacts_background));
        intentReceiver.putExtra(HomeSQLiteOpenHelper.contacts_classfication, intent.getIntExtra(HomeSQLiteOpenHelper.contacts_classfication, 0));

        sendBroadcast(intentReceiver);
    }

    private void initView(Intent intent)
    {

        TextView title = (TextView)findViewById(R.id.name);
        title.setText(intent.getStringExtra(HomeSQLiteOpenHelper.contacts_title));
        // groupName first shows the raw cycle number; the day-count branches below blank it
        // whenever the span they show exceeds 365 days.
        TextView cycle = (TextView)findViewById(R.id.groupName);
        cycle.setText(String.valueOf(intent.getIntExtra(HomeSQLiteOpenHelper.contacts_cycle,0)));
        TextView startdate = (TextView)findViewById(R.id.beginday);
        startdate.setText(intent.getStringExtra(HomeSQLiteOpenHelper.contacts_startdate));

        TextView context = (TextView)findViewById(R.id.content1);
        context.setText(intent.getStringExtra(HomeSQLiteOpenHelper.contacts_explain));

        TextView context2 = (TextView)findViewById(R.id.content2);
        context2.setText(intent.getStringExtra(HomeSQLiteOpenHelper.contacts_explain));
        ImageView right = (ImageView) findViewById(R.id.right);

        TextView time = (TextView)findViewById(R.id.time);
        ImageView group = (ImageView) findViewById(R.id.group);

        ImageView tixing = findViewById(R.id.tixing);

        Chronometer chronometerTomato = findViewById(R.id.HealthDigitalClock);



        right.setImageResource(getContactIconClassfication(intent.getIntExtra(HomeSQLiteOpenHelper.contacts_classfication,0)));
        group.setImageResource(getContactIconCycle(intent.getIntExtra(HomeSQLiteOpenHelper.contacts_cycle,0)));

        // Bit value 2 of the notice mode decides the reminder icon: mode 3 shows it, mode 1 hides
        // it.
        int notice_mode =  intent.getIntExtra(HomeSQLiteOpenHelper.contacts_noticemode,0);
        if( (notice_mode&2) != 2 ) tixing.setVisibility(View.GONE);
        else tixing.setVisibility(View.VISIBLE);

        // A minimal Task is rebuilt from the extras so that Task.initTask2021 can supply isToday
        // and the two day counts; the week day is copied only for weekly tasks.
        Task task = new Task();
        task.setcycle(intent.getIntExtra(HomeSQLiteOpenHelper.contacts_cycle,0));
        if(task.getcycle() == Task.cycles.weekly) task.setinweek(intent.getIntExtra(HomeSQLiteOpenHelper.contacts_inweek,0));
        task.setstartdate(intent.getStringExtra(HomeSQLiteOpenHelper.contacts_startdate));
        task.setenddate(intent.getStringExtra(HomeSQLiteOpenHelper.contacts_enddate));

        task = Task.initTask2021(task);

        boolean isToday = task.getIsToday();
        int days1 = task.getDays();
        int days2 = task.getDays2();



        // Default text for the date line, replaced by the "今天 HH:mm" label when the task falls
        // today.
        String  date = HealthTimeCenter.getStartDateByDays(task.getDays());

        String daystrings = " 还有"+days1+"天";
        // A positive days1 is shown as days still to come. Above 365 it is split into years and a
        // remainder: 800 gives 800/365 = 2 years and 800%365 = 70 minus Math.round(2/4), where 2/4
        // is integer division giving 0, so the text reads " 还有2年70天".
        if(days1 > 0)
        {
            if(days1 > 365)
            {
                int years = days1/365;
                int months = (days1%365)-Math.round(years/4);

                daystrings = " 还有" +years+"年"+months+"天";
                TextView groupname = (TextView)findViewById(R.id.groupName);
                groupname.setText("");
            }
        }
        else if(task.getDays2() >= 0 )  // 进行中
        {
            int days1_ = Math.abs(days1);
            if(days1_ > 365)
            {
                int years = days1_/365;
                int months = (days1_%365)-Math.round(years/4);

                daystrings = " 进行" +years+"年"+months+"天";
                TextView groupname = (TextView)findViewById(R.id.groupName);
                groupname.setText("");
            }
            else daystrings = " 进行"+days1_+"天";
        }
        else
        {
            // Otherwise days3, the gap between the two day counts, is shown as the duration,
            // followed by the absolute days2 as days already passed; each part is left out when
            // its count is zero.
            daystrings = "";
            days1 = Math.abs(task.getDays());
            days2 = Math.abs(task.getDays2());
            int days3 = Math.abs(task.getDays2()-task.getDays());
            if(days3 > 365)
            {
                int years = days3/365;
                int months = (days3%365)-Math.round(years/4);

                daystrings = " 历时" +years+"年"+months+"天" + ",";
            }
            else if(days3 > 0) daystrings = " 历时"+days3+"天,";


            if(days2 > 365)
            {
                int years = days2/365;
                int months = (days2%365)-Math.round(years/4);

                daystrings += " 已过" +years+"年"+months+"天";
                TextView groupname = (TextView)findViewById(R.id.groupName);
                groupname.setText("");
            }
            else if(days2 > 0) daystrings += "已过"+days2+"天";
        }


        // For a task falling today the live Chronometer replaces the static text. The start time
        // must contain a colon, since its first two parts form the "今天 HH:mm" label.
        if(isToday) {
            String[] start = intent.getStringExtra(HomeSQLiteOpenHelper.contacts_starttime).split(":");
            date = "今天 " + start[0] + ":" + start[1];

            MyLog.d( TAG, "Task:starttime:"+ intent.getStringExtra(HomeSQLiteOpenHelper.contacts_starttime)  );
            long second = HealthTimeCenter.haveSecond(intent.getStringExtra(HomeSQLiteOpenHelper.contacts_starttime));
            long second2 = HealthTimeCenter.haveSecond(intent.getStringExtra(HomeSQLiteOpenHelper.contacts_endtime));
            // A countdown Chronometer on Android N and above displays its base minus the current
            // time, so a base set second seconds ahead counts down to the start; for example,
            // second = 90 begins at 01:30.
            chronometerTomato.setBase(SystemClock.elapsedRealtime() + second * 1000);
            if (second > 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ) {
                    chronometerTomato.setCountDown(true);
                    chronometerTomato.setFormat("还有:%s");
                    chronometerTomato.start();
                } else {
                    // Older versions lack setCountDown, so this listener overwrites the text on
                    // each tick with its own decreasing counter. The counter is formatted in GMT
                    // so that 3725 seconds renders as 01:02:05, and once it reaches zero the
                    // listener stops setting the text.
                    chronometerTomato.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                        long countdownNum = second; // 此处为要计时的时长(秒)

                        @Override
                        public void onChronometerTick(Chronometer chronometer) {
                            if (countdownNum <= 0) {
                                return;
                            } else {
                                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
                                //设置时区
                                formatter.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                                //Date对象
                                Date curDate = new Date();
                                curDate.setTime(countdownNum * 1000);
                                String str = formatter.format(curDate); //设置时间显示格式
                                chronometer.setText("还有:" + str);
                                countdownNum--;
                            }
                        }
                    });
                    chronometerTomato.start(); //启动计时
                }
            } else if (second < 0 && second2 > 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ) chronometerTomato.setCountDown(false);
                chronometerTomato.setBase(SystemClock.elapsedRealtime() + second * 1000);
                chronometerTomato.setFormat("进行:%s");
                chronometerTomato.start();
            } else if (second2 < 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) chronometerTomato.setCountDown(false);
                chronometerTomato.setBase(SystemClock.elapsedRealtime() + second2 * 1000);
                chronometerTomato.setFormat("已过:%s");
                chronometerTomato.start();
            }
        }else {
            // Not today: the Chronometer is never started and only holds the day-count text built
            // above.
            chronometerTomato.setText(daystrings);
            chronometerTomato.setTextColor(getResources().getColor(R.color.time));
        }

        time.setText(date);
        time.setTextColor(getResources().getColor(R.color.layoutbg));

    }



    /* 根据提醒日的种类获取图标，超出范围时取最后一个 */
    public int getContactIconClassfication(int classfication)
    {
        int contactIcon;
        int index = 0;
        // Values beyond the last index map to the last icon, so 25 gives index 19.
        if(classfication <= allIcon2.length-1) index = classfication;
        else index = allIcon2.length-1;
        contactIcon = allIcon2[index];


        return  contactIcon;
    }
    /* 根据提醒日的周期获取图标 */
    public int getContactIconCycle(int cycle)
    {
        // The once icon is the starting value, and any cycle outside the four named ones falls
        // through to the tnian2 icon.
        int contactIcon = R.drawable.tji2;
        switch (cycle)
        {
            case Task.cycles.once:
                contactIcon = R.drawable.tji2;
                break;
            case Task.cycles.everyday:
                contactIcon = R.drawable.tri2;
                break;
            case Task.cycles.weekly:
                contactIcon = R.drawable.tzhou2;
                break;
            case Task.cycles.monthly:
                contactIcon = R.drawable.tyue2;
                break;
            default:
                contactIcon = R.drawable.tnian2;
                break;
        }
        return  contactIcon;
    }


}
