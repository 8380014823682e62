/*
 * Models one scheduled task: a Parcelable holder that is filled from a database cursor, from a
 * parcel, or with defaults taken from the current local day and time. The stored fields (dates,
 * times, cycle code, weekday mask, media paths) are read and written through plain getters and
 * setters. initTask2021 turns them into display state by asking HealthTimeCenter for day offsets
 * and then filling days, days2, isToday and a relative-day label. writeToParcel and Task(Parcel)
 * must keep the same field order, since each reads back only what the other wrote.
 */
package health.timetable.core;

import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;
import android.text.TextUtils;

import health.timetable.core.HomeSQLiteOpenHelper.Columns;

/**
 * Stores information about a single task.
 */
public class Task implements Parcelable {
    private static final String TAG = "Task";
    public static int CLOCK_BASE = 1587657;

    public static String TASKID = "taskid";

    /**
     * Values of the cycle field.
     **/
    public static class cycles implements BaseColumns {
        /**
         * Codes kept in the cycle field and tested by the switch in initTask2021; everyday and
         * custom get no offset there, so they stay at zero days.
         */
        public static final int once = 0;
        public static final int everyday = 1;
        public static final int weekly = 2;
        public static final int monthly = 3;
        public static final int annually = 4;
        public static final int annuallylunarcalendar = 5;
        public static final int custom = 6;
    }
    /**
     * Used by {@link android.os.Parcelable}
     */
    public static final Creator<Task> CREATOR = new Creator<Task>() {
        @Override
        public Task createFromParcel(Parcel p) {
            // Delegates to Task(Parcel), which only works on parcels produced by writeToParcel
            // because values are read positionally.
            return new Task(p);
        }


        @Override
        public Task[] newArray(int size) {
            return new Task[size];
        }
    };
    /**
     * Zero for tasks made with the no-argument constructor until setId is called; cursor and
     * parcel construction fill it.
     */
    private int id;
    private String title;
    private String explain;
    private String startdate;//起始日期
    private String starttime;//起始时间
    private String enddate;//结束日期
    private String endtime;//结束时间
    private int cycle;//周期 '0':一次 '1'：每天 '2':每周 '3':每月 '4':每年 5 农历每年 6 自定义
    /**
     * Packed by createInweek and passed to HealthTimeCenter.getDaysOfWeekstr for weekly tasks.
     */
    private int inweek;//星期几 二进制表示
    private int noticemode;
    private String ringtone;//铃声
    private String video;//视频
    private String background;//背景图
    private int classfication;//分类
    private String createtime;
    private String modifytime;
    /**
     * Crosses process boundaries through the parcel only; the cursor constructor leaves it null.
     */
    public Uri alert;

    /**
     * The fields from here to RunMills are derived rather than stored: initTask2021 sets
     * nextHappentime, clocktimetext, isToday, days and days2, while Millis and RunMills change
     * only through their setters.
     */
    private String nextHappentime;//下次事发生时间
    private String clocktimetext;//起始时间距今大致时间。如 10天后
    private boolean isToday = false;
    private int days = 0;
    private int days2 = 0;
    private long Millis = 0;
    private long RunMills = 0;

    /**
     * One flag per weekday, in the slot order createInweek expects (slot 0 is weighted 64).
     */
    public boolean[] inweekArr = new boolean[]{
            false, false, false, false, false, false, false
    };

    /**
     * Creates a task object initialized from
     * values in the given cursor.
     *
     * @param c Cursor object to read values from.
     */
    public Task(Cursor c) {
        // Reads by fixed index constants, so the cursor's projection must list columns in the
        // order Columns defines; derived fields keep their defaults until initTask2021 runs.
        id = c.getInt(Columns.index_id);
        title = c.getString(Columns.index_title);
        explain = c.getString(Columns.index_explain);
        startdate = c.getString(Columns.index_startdate);
        starttime = c.getString(Columns.index_starttime);
        enddate = c.getString(Columns.index_enddate);
        endtime = c.getString(Columns.index_endtime);
        cycle = c.getInt(Columns.index_cycle);
        inweek = c.getInt(Columns.index_inweek);
        noticemode = c.getInt(Columns.index_noticemode);
        ringtone = c.getString(Columns.index_ringtone);
        video = c.getString(Columns.index_video);
        background = c.getString(Columns.index_background);
        classfication = c.getInt(Columns.index_classfication);
        createtime = c.getString(Columns.index_createtime);
        modifytime = c.getString(Columns.index_modifytime);
    }

    /**
     * Creates a new task object.
     * <p>
     * if not select date time ,the default startdate and startime  is currently system time
     */
    public Task() {
        // End date and time are copied from the start, so a fresh task begins and ends at the same
        // moment; cycle stays 0, the one-time code.
        this.title = "新建任务";
        this.explain = "";
        this.startdate = HealthTimeCenter.healthGetLocalday();
        this.starttime = HealthTimeCenter.healthGetLocaltime();
        this.enddate = this.startdate;
        this.endtime = this.starttime;
    }

    /**
     * Creates a task object from a parcel object.
     *
     * @param p Parcel object to read values from.
     */
    public Task(Parcel p) {
        // Order must mirror writeToParcel exactly; a swapped read would silently load one field's
        // value into another of the same type.
        id = p.readInt();
        title = p.readString();
        explain = p.readString();
        startdate = p.readString();
        starttime = p.readString();
        enddate = p.readString();
        endtime = p.readString();
        cycle = p.readInt();
        inweek = p.readInt();
        noticemode = p.readInt();
        ringtone = p.readString();
        video = p.readString();
        background = p.readString();
        classfication = p.readInt();
        createtime = p.readString();
        modifytime = p.readString();
        nextHappentime = p.readString();
        clocktimetext = p.readString();
        days = p.readInt();
        // A null class loader makes the parcel fall back to its default loader for the Uri.
        alert = p.readParcelable(null);
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String gettitle() {
        return title;
    }

    public String getstartdate() {
        return startdate;
    }

    public String getstarttime() {
        return starttime;
    }

    public String getenddate() {
        // TextUtils.isEmpty is true for both null and "", so a task with no end date reports its
        // start date; initTask2021 depends on this when it computes days2.
        if (TextUtils.isEmpty(this.enddate)) {
            return this.startdate;
        }
        return enddate;
    }

    public String getendtime() {
        // Same fallback as getenddate: an absent end time reads as the start time.
        if (TextUtils.isEmpty(this.endtime)) {
            return this.starttime;
        }
        return endtime;
    }

    public int getcycle() {
        return cycle;
    }

    public String getexplain() {
        return explain;
    }

    public int getinweek() {
        return inweek;
    }

    public int getnoticemode() {
        return noticemode;
    }


    public void setstartdate(String startdate) {
        this.startdate = startdate;
    }

    public void settitle(String title) {
        this.title = title;
    }

    public void setstarttime(String starttime) {
        this.starttime = starttime;
    }

    public void setenddate(String enddate) {
        this.enddate = enddate;
    }


    public void setexplain(String explain) {
        this.explain = explain;
    }

    public void setinweek(int inweek) {
        this.inweek = inweek;
    }

    public String getNextHappentime() {
        return nextHappentime;
    }

    public String getclocktimetext() {
        return clocktimetext;
    }

    public int getclassfication() {
        return classfication;
    }

    public void setclassfication(int classfication) {
        this.classfication = classfication;
    }

    public Boolean getIsToday() {
        return isToday;
    }

    public int getDays() {
        return days;
    }

    public int getDays2() {
        return days2;
    }

    public long getMillis() {
        return Millis;
    }

    public String getringtone() {
        return ringtone;
    }

    public String getvideo() {
        return video;
    }

    public String getbackground() {
        return background;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getModifytime() {
        return modifytime;
    }

    public long getRunMills() {
        return RunMills;
    }

    public void setnoticemode(int noticemode) {
        this.noticemode = noticemode;
    }

    public void setringtone(String ringtone) {
        this.ringtone = ringtone;
    }

    public void setvideo(String video) {
        this.video = video;
    }

    public void setbackground(String background) {
        this.background = background;
    }

    public void setNextHappentime(String nextHappentime) {
        this.nextHappentime = nextHappentime;
    }

    public void setclocktimetext(String clocktimetext) {
        this.clocktimetext = clocktimetext;
    }

    public void setIsToday(Boolean today) {
        this.isToday = today;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public void setDays2(int days) {
        this.days2 = days;
    }

    public void setMillis(long m) {
        this.Millis = m;
    }

    public void setRunMills(long runMills) {
        RunMills = runMills;
    }

    public void setendtime(String endtime) {
        this.endtime = endtime;
    }

    public void setcycle(int cycle) {
        this.cycle = cycle;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Stores the instance variables into Parcel, in the order
     * read back by {@link #Task(Parcel)}.
     */
    public void writeToParcel(Parcel p, int flags) {
        // Only the derived values nextHappentime, clocktimetext and days are written; isToday,
        // days2, Millis and RunMills are not, so a task rebuilt from the parcel has them at their
        // defaults.
        p.writeInt(id);
        p.writeString(title);
        p.writeString(explain);
        p.writeString(startdate);
        p.writeString(starttime);
        p.writeString(enddate);
        p.writeString(endtime);
        p.writeInt(cycle);
        p.writeInt(inweek);
        p.writeInt(noticemode);
        p.writeString(ringtone);
        p.writeString(video);
        p.writeString(background);
        p.writeInt(classfication);
        p.writeString(createtime);
        p.writeString(modifytime);
        p.writeString(nextHappentime);
        p.writeString(clocktimetext);
        p.writeInt(days);
        p.writeParcelable(alert, flags);
    }

    /**
     * Fills the derived display fields (days, days2, isToday, clocktimetext, nextHappentime) from
     * the stored dates and cycle, mutating and returning the same task. Cycles 1 (everyday), 6
     * (custom) and any unknown value keep days at 0, so they are always reported as today.
     */
    public static Task initTask2021(Task task) {
        // Both offsets start at 0 and are only changed by a matching case, which is why cycles
        // without a case come out as today.
        int days = 0;
        int days2 = 0;
        switch (task.getcycle()) {
            case cycles.once: {
                // A one-time task counts days straight from its raw start and end dates with no
                // normalization.
                days = (int) HealthTimeCenter.GetdaysByNextStartDate(task.getstartdate());
                days2 = (int) HealthTimeCenter.GetdaysByNextStartDate(task.getenddate());
            }
            break;
            case cycles.everyday: {
            }

            //今天以后
            break;
            case cycles.weekly: {
                // Only the start offset is computed from the weekday mask; days2 stays 0 and is
                // lifted to days by the clamp after the switch.
                days = HealthTimeCenter.getDaysOfWeekstr(task.getinweek());
            }

            //如 每周四
            break;
            case cycles.monthly: {
                // The stored date is first normalized for the monthly cycle before counting. If
                // that lands 7 or more days in the past, GetStartDateByGroup yields a replacement
                // date from the cycle and the normalized value, and both start and end offsets are
                // recomputed from it.
                String startdate1 = HealthTimeCenter.StartDateFormat(task.getstartdate(), task.getcycle());
                days = (int) HealthTimeCenter.GetdaysByNextStartDate(startdate1);

                String toDate = HealthTimeCenter.StartDateFormat(task.getenddate(), task.getcycle());
                days2 = (int) HealthTimeCenter.GetdaysByNextStartDate(toDate);
                if (days <= -7) {
                    String ageStr = HealthTimeCenter.GetStartDateByGroup(task.getcycle(), startdate1);
                    days = (int) HealthTimeCenter.GetdaysByNextStartDate(ageStr);
                    String agetoDate = HealthTimeCenter.GetStartDateByGroup(task.getcycle(), toDate);
                    days2 = (int) HealthTimeCenter.GetdaysByNextStartDate(agetoDate);
                }
            }
            break;
            case cycles.annually: {
                // Same scheme as monthly, but the replacement date is used only when the start
                // lies 100 or more days back.
                String startdate1 = HealthTimeCenter.StartDateFormat(task.getstartdate(), task.getcycle());
                days = (int) HealthTimeCenter.GetdaysByNextStartDate(startdate1);
                String toDate = HealthTimeCenter.StartDateFormat(task.getenddate(), task.getcycle());
                days2 = (int) HealthTimeCenter.GetdaysByNextStartDate(toDate);
                if (days <= -100) {
                    String ageStr = HealthTimeCenter.GetStartDateByGroup(task.getcycle(), startdate1);
                    days = (int) HealthTimeCenter.GetdaysByNextStartDate(ageStr);
                    String agetoDate = HealthTimeCenter.GetStartDateByGroup(task.getcycle(), toDate);
                    days2 = (int) HealthTimeCenter.GetdaysByNextStartDate(agetoDate);
                }
            }

            //如 每年的2月5号
            break;

            case cycles.annuallylunarcalendar: {
                // Same thresholds as the yearly case, but offsets come from
                // GetdaysByNongliStartDate, the lunar-calendar counter, for both the first count
                // and the recount.
                String startdate1 = HealthTimeCenter.StartDateFormat(task.getstartdate(), task.getcycle());
                days = (int) HealthTimeCenter.GetdaysByNongliStartDate(startdate1);
                String toDate = HealthTimeCenter.StartDateFormat(task.getenddate(), task.getcycle());
                days2 = (int) HealthTimeCenter.GetdaysByNongliStartDate(toDate);
                if (days <= -100) {
                    String ageStr = HealthTimeCenter.GetStartDateByGroup(task.getcycle(), startdate1);
                    days = (int) HealthTimeCenter.GetdaysByNongliStartDate(ageStr);
                    String agetoDate = HealthTimeCenter.GetStartDateByGroup(task.getcycle(), toDate);
                    days2 = (int) HealthTimeCenter.GetdaysByNongliStartDate(agetoDate);
                }
            }

            //每年的农历24号
            break;
        }
        task.setDays(days);
        // Keeps the end offset from falling before the start: days = 3 with days2 = 1 stores days2
        // as 3, while days = 3 with days2 = 5 stores 5.
        task.setDays2(days2 < days ? days : days2);

        // Each day offset gets exactly one label. isToday is only ever set true here, never
        // cleared, so calling this again on a task whose offset moved off zero leaves it true.
        if (days == 0) {
            task.setIsToday(true);
            task.setclocktimetext("今天");
        } else if (days == 1) {
            task.setclocktimetext("明天");
        } else if (days == 2) {
            task.setclocktimetext("后天");
        } else if (days > 2) {
            // Offsets beyond two days embed the count in an HTML font tag so a view rendering it
            // as HTML shows the number in red; days = 10 yields the count 10 wrapped in the tag
            // and followed by the suffix.
            task.setclocktimetext("<font color='red'>" + days + "</font>天后");
        } else if (days == -1) {
            task.setclocktimetext("昨天");
        } else if (days == -2) {
            task.setclocktimetext("前天");
        } else if (days < -2) {
            // days is negative here, so its magnitude goes before the "days ago" suffix: days = -5
            // gives "5天前".
            task.setclocktimetext("<font color='red'>" + (-days) + "</font>天前");
        }
        // The start time, not a date, is copied into nextHappentime, whatever the cycle.
        task.setNextHappentime(task.getstarttime());

        return task;
    }

    public int createInweek(boolean[] arr) {
        // Folds seven weekday flags into one integer: index 1 weighs 1, indexes 2 to 6 weigh 2, 4,
        // 8, 16 and 32, and index 0 weighs 64. Flags at indexes 0 and 1 give 65. The array needs
        // at least seven entries, or the index 6 test throws.
        int number = 0;
        if (arr[1]) {
            number = 1;
        }
        if (arr[2]) number += 2;
        if (arr[3]) number += 4;
        if (arr[4]) number += 8;
        if (arr[5]) number += 16;
        if (arr[6]) number += 32;
        if (arr[0]) number += 64;
        return number;
    }
}
